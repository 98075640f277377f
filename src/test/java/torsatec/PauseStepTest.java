package torsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import torsatec.gui.GameControls;
import torsatec.gui.OptionsApplet;
import torsatec.renderer.Renderer;
import torsatec.repton.SessionManager;

/**
 * Job 15: Paused stops the game; Step runs some frames and stops again.
 */
public class PauseStepTest extends GameTestSupport
{
    @Test
    public void pausedStopsTheGameAndStepRunsFrames()
    {
        startPlay();
        choose("Paused", true);
        waitFor("the pause", new Condition() { public boolean holds() { return Game.stepping; } });
        assertTrue(GameControls.stepButton.isEnabled());

        press(KeyEvent.VK_RIGHT);
        final int frames = Renderer.frameCount;
        int x = SessionManager.sessions[0].player.x;
        sleep(500);
        assertEquals(frames, Renderer.frameCount);
        assertEquals(x, SessionManager.sessions[0].player.x);

        click("Options");
        waitFor("the options window", new Condition() { public boolean holds() { return OptionsApplet.stepSizeField != null; } });
        OptionsApplet.stepSizeField.setText("4");
        // Opening the window took the keyboard focus, which releases the keys.
        press(KeyEvent.VK_RIGHT);
        click("Step");
        waitFor("the step", new Condition() { public boolean holds() { return Renderer.frameCount > frames; } });
        waitFor("the step to end", new Condition() { public boolean holds() { return Game.stepping; } });
        assertTrue("the player moved", SessionManager.sessions[0].player.x > x);
        int moved = SessionManager.sessions[0].player.x;
        sleep(500);
        assertEquals(moved, SessionManager.sessions[0].player.x);
        release(KeyEvent.VK_RIGHT);
    }
}
