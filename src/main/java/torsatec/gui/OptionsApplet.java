/*
 * Builds the contents of the options window, which GameControls.showOptions places in an
 * AppWindow. init adds rows to a one-column grid: double buffer, lazy scroll, sound (only when
 * Game.soundAvailable is set), size, delay and step size. Each control reports changes to its own
 * listener class. The choice groups and checkboxes are static so those listeners can reach them
 * through the class, and the delay and size choices start on the current FrameTimer.extraDelay and
 * Game.board.zoom.
 */
package torsatec.gui;

import java.applet.Applet;
import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

import torsatec.FrameTimer;
import torsatec.Game;
import torsatec.utilities.log.ChoiceGroup;

public class OptionsApplet extends Applet {
    /**
     * Label-to-value tables read by DelayListener and SizeListener to turn the selected label into
     * a number.
     */
    static ChoiceGroup sizeChoice,
                      delayChoice;
    private static Checkbox doubleBufferCheckbox;
    public static Checkbox lazyScrollCheckbox,
                           soundCheckbox;
    public static TextField stepSizeField;

    public void init() {
        setLayout( new GridLayout(0,1,0,0) );
        setBackground( GameControls.colorInfo );
        Panel p;
        
        p= new Panel();
        doubleBufferCheckbox= new Checkbox("Double buffer");
        doubleBufferCheckbox.addItemListener( new DoubleBufferListener(this) );
        p.add( doubleBufferCheckbox );

        lazyScrollCheckbox= new Checkbox("Lazy scroll");
        lazyScrollCheckbox.addItemListener( new LazyScrollToggleListener(this) );
        p= new Panel();
        p.add( lazyScrollCheckbox );
        
        Panel soundPanel= new Panel();
        soundCheckbox= new Checkbox("Sound");
        // The checkbox starts out matching the current sound setting.
        soundCheckbox.setState( Game.soundEffectsOn );
        soundCheckbox.addItemListener( new SoundToggleListener(this) );
        soundPanel.add( soundCheckbox );

        p= new Panel();
        p.add( new Label("Delay:",Label.RIGHT) );
        delayChoice= new ChoiceGroup( new DelayListener(this) );
        delayChoice.add("0",0);
        delayChoice.add("1",1);
        delayChoice.add("2",2);
        delayChoice.add("5",5);
        delayChoice.add("10",10);
        delayChoice.add("20",20);
        delayChoice.add("50",50);
        delayChoice.add("100",100);
        delayChoice.add("200",200);
        delayChoice.add("512",512);
        // The delay is cast to int for the lookup, so the current value picks its own entry.
        delayChoice.choice.select( delayChoice.findLabel((int) FrameTimer.extraDelay) );
        p.add( delayChoice.choice );

        p= new Panel();
        Label l= new Label("Step size:",Label.RIGHT);
        // The step size starts at "1", with no fixed column count.
        stepSizeField= new TextField( "1", 0 );
        p.add( l ); p.add( stepSizeField );

        // Rows are added through each control's parent panel, which sets their top-to-bottom
        // order.
        add( doubleBufferCheckbox.getParent() );
        add( lazyScrollCheckbox.getParent() );
        // The sound row appears only when Game.soundAvailable is set.
        if (Game.soundAvailable) add( soundPanel );
        add( buildSizePanel() );
        add( delayChoice.choice.getParent() );
        add( p );
    }

    /**
     * Sizes from 4 to 256 have steps that widen as they grow: 4 to 64 by 4, 72 to 128 by 8 and 144
     * to 256 by 16, 32 entries in all, each labelled like "64x64" with the value 64.
     */
    public Panel buildSizePanel() {
        sizeChoice= new ChoiceGroup( new SizeListener(this) );
        Label l= new Label("Size:",Label.RIGHT);
        Panel p= new Panel();
        p.add( l );
        int step=4;
        for( int i=4 ; i<=256 ; i+=step ) {
            sizeChoice.add(""+i+"x"+i,i);
            // The step changes after the current size is added, so 64 is still listed and the next
            // entry is 72.
            if (i>=64)  step=8;
            if (i>=128) step=16;
            // After 256 the step of 32 takes i to 288, which ends the loop.
            if (i>=256) step=32;
        }
        sizeChoice.choice.select(sizeChoice.findLabel(Game.board.zoom));
        p.add( sizeChoice.choice );
        return p;
    }

    public static void updateLazyScroll() {
        // Enabled only while Game.board.kind is 1.
        lazyScrollCheckbox.setEnabled( Game.board.kind==1 );
    }
}
