/*
 * Checks, after startPlay, that each function key and its digit twin flip one side panel each,
 * judging the panels by which labels are showing and by the game canvas's height.
 */
package torsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import torsatec.gui.GameControls;

/**
 * Job 18: F4, F5, F6 and F7 (and 4, 5, 6, 7) toggle the spacer, info, stats and button panels during play.
 */
public class SidePanelsTest extends GameTestSupport
{
    @Test
    public void theFunctionKeysToggleThePanels()
    {
        startPlay();
        assertTrue(GameControls.levelLabel.isShowing());
        assertFalse(GameControls.resLabel.isShowing());
        assertTrue(GameControls.stepButton.isShowing());

        // The stats panel starts hidden, so one F6 press must bring up both resLabel and fpsLabel.
        press(KeyEvent.VK_F6);
        assertTrue(GameControls.resLabel.isShowing());
        assertTrue(GameControls.fpsLabel.isShowing());
        // The digit 5 hides the info panel that F5 shows again below, so a digit and its function
        // key act on the same panel.
        press(KeyEvent.VK_5);
        assertFalse(GameControls.levelLabel.isShowing());
        press(KeyEvent.VK_F7);
        assertFalse(GameControls.stepButton.isShowing());
        press(KeyEvent.VK_F5);
        assertTrue(GameControls.levelLabel.isShowing());

        // The spacer panel takes room from the canvas, so hiding it makes the canvas taller, and
        // the second toggle, by 4, must give back the exact height.
        int height = GameControls.gameCanvas.getHeight();
        press(KeyEvent.VK_F4);
        assertTrue(GameControls.gameCanvas.getHeight() > height);
        press(KeyEvent.VK_4);
        assertEquals(height, GameControls.gameCanvas.getHeight());
    }
}
