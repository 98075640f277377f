/*
 * Applet panel that shows appended log text in a read-only, vertically scrolling text area under a
 * row of controls for foreground and background colour, font family, size, bold and italic. The
 * constructor builds the controls, selects each one from the initial field values and applies the
 * font; every control reports to itemStateChanged, which updates the matching field and reapplies
 * the font or colours. LogWindow creates it, places it in a LogFrame and writes to it through
 * appendText.
 */
package torsatec.utilities.log;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class TextStyleApplet extends Applet implements ActionListener, ItemListener {
    Panel topPanel;
    Panel optionsPanel;
    Panel textPanel;
    TextArea textArea;
    
    /**
     * Codes read by applyFont and carried as font ChoiceGroup values; 4 is Dialog.
     */
    int fontIndex = 4;
    int fontSize = 20;
    int styleFlags = Font.BOLD;
    
    /**
     * Indexes into colorFor: 0 gives a black foreground, 1 a white background.
     */
    int fgIndex = 0;
    int bgIndex = 1;
    
    ChoiceGroup fontChoice;
    ChoiceGroup sizeChoice;
    ChoiceGroup fgChoice;
    ChoiceGroup bgChoice;
    
    Checkbox boldBox;
    Checkbox italicBox;
    
    public TextStyleApplet() {
        setLayout(new BorderLayout());

        topPanel = new Panel();
        topPanel.setLayout(new BorderLayout());
        optionsPanel = new Panel();
        optionsPanel.setBackground(Color.lightGray);

        Panel textPart = new Panel();
        textPart.add(new Label("Text:", Label.RIGHT));

        Panel fgPart = new Panel();
            fgPart.add(new Label("Fg:", Label.RIGHT));
            fgChoice = new ChoiceGroup(this);
            fgChoice.add("black",        0);
            fgChoice.add("white",        1);
            fgChoice.add("red",          2);
            fgChoice.add("blue",         3);
            fgChoice.add("yellow",       4);
            fgChoice.add("green",        5);
            fgChoice.add("orange",       6);
            fgChoice.add("pink",         7);
            fgChoice.add("cyan",         8);
            fgChoice.add("magenta",      9);
            fgChoice.add("gray ",        10);
            fgChoice.add("light gray ",  11);
            fgChoice.add("dark gray",    12);
            // Selects the entry whose value equals fgIndex, here 0 giving the label black.
            fgChoice.choice.select(fgChoice.findLabel(fgIndex));
            fgPart.add(fgChoice.choice);
        optionsPanel.add(fgPart);

        Panel bgPart = new Panel();
            bgPart.add(new Label("Bg:", Label.RIGHT));
            bgChoice = new ChoiceGroup(this);
            bgChoice.add("black",        0);
            bgChoice.add("white",        1);
            bgChoice.add("red",          2);
            bgChoice.add("blue",         3);
            bgChoice.add("yellow",       4);
            bgChoice.add("green",        5);
            bgChoice.add("orange",       6);
            bgChoice.add("pink",         7);
            bgChoice.add("cyan",         8);
            bgChoice.add("magenta",      9);
            bgChoice.add("gray ",        10);
            bgChoice.add("light gray ",  11);
            bgChoice.add("dark gray",    12);
            bgChoice.choice.select(bgChoice.findLabel(bgIndex));
            bgPart.add(bgChoice.choice);
        optionsPanel.add(bgPart);

        Panel fontPart = new Panel();
            fontPart.add(new Label("Font:", Label.RIGHT));
            fontChoice = new ChoiceGroup(this);
            fontChoice.add("Times",      0);
            fontChoice.add("Courier",    1);
            fontChoice.add("Helvetica ", 2);
            // Values need not follow list order: Dialog carries 4 and Dialog II carries 3,
            // matching the codes in applyFont.
            fontChoice.add("Dialog",      4);
            fontChoice.add("Dialog II ",  3);
            fontChoice.add("Symbol",     5);
            fontChoice.choice.select(fontChoice.findLabel(fontIndex));
            fontPart.add(fontChoice.choice);
        optionsPanel.add(fontPart);

        Panel sizePart = new Panel();
            sizePart.add(new Label("Size:", Label.RIGHT));
            sizeChoice = new ChoiceGroup(this);
            // Offers sizes 8 to 127, each labelled with its own number, so fontSize 20 selects the
            // label 20.
            for(int i = 8; i < 128; i++) sizeChoice.add("" + i, i);
            sizeChoice.choice.select(sizeChoice.findLabel(fontSize));
            sizePart.add(sizeChoice.choice);
        optionsPanel.add(sizePart);
        
        Panel stylePart = new Panel();
            boldBox = new Checkbox("Bold");
            boldBox.addItemListener(this);
            // Box states mirror the initial styleFlags, so only Bold starts checked.
            boldBox.setState((styleFlags & Font.BOLD) != 0);
            stylePart.add(boldBox);
            italicBox = new Checkbox("Italic");
            italicBox.addItemListener(this);
            italicBox.setState((styleFlags & Font.ITALIC) != 0);
            stylePart.add(italicBox);
        optionsPanel.add(stylePart);
        
        topPanel.add("North", optionsPanel);
        
        textPanel = new Panel();
        textPanel.setLayout(new BorderLayout());
        textArea = new TextArea("", 2, 32, TextArea.SCROLLBARS_VERTICAL_ONLY);
        textArea.setEditable(false);
        // Only the background is set here; applyColors first runs when a colour is chosen.
        textArea.setBackground(Color.white);
        // applyFont reads textArea, so it must run after the area is created.
        applyFont();
        
        textPanel.add("Center", textArea);
        
        add("North", topPanel);
        add("Center", textPanel);
        
        clear();
    }

    public void clear() {
        textArea.setText("");
    }
    
    public void appendText(String text) {
        // Skips text when the area is absent instead of throwing.
        if(textArea != null) textArea.append(text);
    }
    
    public void actionPerformed(ActionEvent event) {
    }
            
    void updateStyle() {
        // Font.PLAIN is zero, so OR-ing keeps only the checked flags; both checked gives
        // BOLD|ITALIC.
        styleFlags = (italicBox.getState() ? Font.ITALIC : Font.PLAIN)
                   | (boldBox.getState() ? Font.BOLD : Font.PLAIN);
                   
        applyFont();
    }
    
    /**
     * Maps the 0 to 12 values of the colour lists; any other index yields null.
     */
    Color colorFor(int index) {
        switch(index) {
            case  0: return Color.black;
            case  1: return Color.white;
            case  2: return Color.red;
            case  3: return Color.blue;
            case  4: return Color.yellow;
            case  5: return Color.green;
            case  6: return Color.orange;
            case  7: return Color.pink;
            case  8: return Color.cyan;
            case  9: return Color.magenta;
            case 10: return Color.gray;
            case 11: return Color.lightGray;
            case 12: return Color.darkGray;
        }    
        return null;
    }
                    
    void applyColors() {
        textArea.setForeground(colorFor(fgIndex));
        textArea.setBackground(colorFor(bgIndex));
    }
    
    void applyFont() {
        String name = null;
        // An index outside 0 to 5 leaves name null.
        switch(fontIndex){
            case 0: name = "TimesRoman"; break;
            case 1: name = "Courier"; break;
            case 2: name = "Helvetica"; break;
            case 3: name = "DialogInput"; break;
            case 4: name = "Dialog"; break;
            case 5: name = "Symbol"; break;
        }
        textArea.setFont(new Font(name, styleFlags, fontSize));
    }
    
    public void itemStateChanged(ItemEvent event) {
        // A NullPointerException anywhere below, such as from a null event, is logged with its
        // stack trace through Logger instead of reaching the AWT event thread.
        try {
            String s = null;
            // For a Choice the item is the selected label; for a Checkbox it is the box label,
            // which matches no list.
            if(event != null) s = (String)event.getItem();
            // Font and size labels each appear in one list only, so these tests need no source
            // check; -99 means the label was not found.
            if(fontChoice.findValue(s) != -99) {
                fontIndex = fontChoice.findValue(s);
                applyFont();
            }
            if(sizeChoice.findValue(s) != -99) {
                fontSize = sizeChoice.findValue(s);
                applyFont();
            }
            // The two colour lists share labels, so the event source decides whether the
            // foreground or background changes.
            if(event.getSource() == fgChoice.choice) {
            if(fgChoice.findValue(s) != -99) {
                fgIndex = fgChoice.findValue(s);
                applyColors();
            }}
            if(event.getSource() == bgChoice.choice) {
            if(bgChoice.findValue(s) != -99) {
                bgIndex = bgChoice.findValue(s);
                applyColors();
            }}
            
            // Either box rebuilds styleFlags from the states of both, so the order of these two
            // tests does not matter.
            if(event.getSource() == italicBox) updateStyle();
            if(event.getSource() == boldBox) updateStyle();
        }
        catch(NullPointerException npe) { Logger.logException(npe); };
    }
}
