/*
 * Turns the size picked in the options window into dispatcher command 33. The selected label is
 * looked up in OptionsApplet.sizeChoice, and its value goes in as the first argument, so "64x64"
 * gives enqueue(33, 64, 0).
 */
package torsatec.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import torsatec.utilities.messages.MessageDispatcher;

final class SizeListener implements ItemListener {
    SizeListener(OptionsApplet owner) {
    }

    public void itemStateChanged(ItemEvent event) {
        String s = null;
        if (event != null) {
            s = (String) event.getItem();
        }
        // A lookup result of -99 enqueues nothing.
        if (OptionsApplet.sizeChoice.findValue(s) != -99) {
            MessageDispatcher.enqueue(33, OptionsApplet.sizeChoice.findValue(s), 0);
        }
    }
}
