/*
 * Wraps an AWT Choice with a parallel Vector of ChoiceEntry objects added in the same order, so a
 * shown label can be mapped to its int value and back; the constructor's listener receives the
 * Choice's item events.
 */
package torsatec.utilities.log;

import java.awt.Choice;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

public class ChoiceGroup {
    public Choice choice;
    public Vector entries;
    
    public ChoiceGroup(ItemListener l) {            
        choice = new Choice(); 
        choice.addItemListener(l); 
        entries = new Vector();
    }
    
    public void add(String label, int value) { 
        choice.addItem(label);
        entries.addElement(new ChoiceEntry(value, label)); 
    }
    
    public int findValue(String label) {
        ChoiceEntry e;
        for(Enumeration ev = entries.elements(); ev.hasMoreElements();) {
            if((e = (ChoiceEntry)ev.nextElement()).label == label) return e.value;
        }
        // -99 signals no match; with duplicates the first matching entry wins.
        return -99;
    }
    
    public String findLabel(int value) {
        ChoiceEntry e;
        for(Enumeration ev = entries.elements(); ev.hasMoreElements();) {
            if((e = (ChoiceEntry)ev.nextElement()).value == value) return e.label;
        }
        return "";
    }
}
