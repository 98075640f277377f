/*
 * Pairs an int value with its display label for one ChoiceGroup entry.
 */
package torsatec.utilities.log;

public class ChoiceEntry {
    public int value;
    public String label;
    
    public ChoiceEntry(int initialValue, String initialLabel) { 
        value = initialValue; 
        label = initialLabel;
    }
}
