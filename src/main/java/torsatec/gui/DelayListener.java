/*
 * Applies the delay picked in the options window: the label of the selected item is looked up in
 * OptionsApplet.delayChoice, and the value it maps to is written to FrameTimer.extraDelay, so
 * picking "50" sets the delay to 50.
 */
package torsatec.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import torsatec.FrameTimer;

final class DelayListener implements ItemListener {
    DelayListener(OptionsApplet owner) {
    }

    public void itemStateChanged(ItemEvent event) {
        // With a null event, s stays null and is still passed to the lookup.
        String s=null;
        if (event!=null) {
            s = (String)event.getItem();
        }
        // A lookup result of -99 leaves the current delay unchanged.
        if (OptionsApplet.delayChoice.findValue(s) != -99 ) {
            FrameTimer.extraDelay = OptionsApplet.delayChoice.findValue(s);
        }
    }
}
