/*
 * Forwards presses of the Options button to its GameControls owner, whose showOptions creates the
 * options window on first use and shows it.
 */
package torsatec.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsListener implements ActionListener {
    final GameControls owner;

    OptionsListener(GameControls owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.showOptions();
    }
}
