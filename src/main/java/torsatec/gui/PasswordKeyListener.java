/*
 * Handles keys typed in the password field: Enter submits the password, and Escape closes the
 * prompt and hands focus back to the game canvas. Other keys are left alone, so they type into the
 * field as usual.
 */
package torsatec.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PasswordKeyListener extends KeyAdapter {
    PasswordKeyListener(GameControls gameControls) {
    }

    public void keyPressed(KeyEvent event) {
        switch (event.getKeyCode()) {
        case KeyEvent.VK_ENTER:
            GameControls.submitPassword();
            break;
        case KeyEvent.VK_ESCAPE:
            GameControls.hidePasswordPanel();
            GameControls.focusGame();
            break;
        }
    }
}
