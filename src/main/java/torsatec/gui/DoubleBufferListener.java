/*
 * Any change to the double-buffer checkbox enqueues dispatcher command 29 with zero arguments; the
 * checkbox state is not read here.
 */
package torsatec.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import torsatec.utilities.messages.MessageDispatcher;

final class DoubleBufferListener implements ItemListener {
    DoubleBufferListener(OptionsApplet owner) {
    }

    public void itemStateChanged(ItemEvent event) {
        MessageDispatcher.enqueue(29, 0, 0);
    }
}
