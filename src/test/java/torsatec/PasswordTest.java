/*
 * Drives the password prompt from the title. An unknown word sent with Enter through the field's
 * key listener must hide the prompt and leave root loaded. CURIOS sent through the GO button must
 * load marvels, and once play starts the player must stand on that level's entry cell.
 */
package torsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

import torsatec.gui.GameControls;

/**
 * Job 13: P on the title opens the prompt; a known password opens its level, an unknown one only
 * closes the prompt.
 */
public class PasswordTest extends GameTestSupport
{
    @Test
    public void aPasswordOpensItsLevel()
    {
        startGame();
        type('p');
        assertTrue(GameControls.passwordShown);
        onEventThread(new Runnable() { public void run() {
            GameControls.passwordField.setText("NOSUCHWORD");
            GameControls.passwordField.getKeyListeners()[0].keyPressed(new KeyEvent(GameControls.passwordField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        } });
        assertFalse(GameControls.passwordShown);
        // Checked as soon as the event-thread call returns, so the rejection must take effect
        // within the key handler.
        assertEquals("root", Game.getCurrentLevel().levelName);

        // Upper-case P must open the prompt just as p did.
        type('P');
        onEventThread(new Runnable() { public void run() {
            GameControls.passwordField.setText("CURIOS");
            GameControls.goButton.getActionListeners()[0].actionPerformed(new ActionEvent(GameControls.goButton, ActionEvent.ACTION_PERFORMED, "GO"));
        } });
        // Asserted before waitForPlay, so the level must already be switched when the GO listener
        // returns.
        assertEquals("marvels", Game.getCurrentLevel().levelName);
        waitForPlay();
        assertFalse(GameControls.passwordShown);
        assertEquals(Game.getCurrentLevel().enterX, playerColumn());
        assertEquals(Game.getCurrentLevel().enterY, playerRow());
    }
}
