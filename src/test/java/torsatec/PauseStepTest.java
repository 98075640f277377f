package torsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;

import org.junit.Test;

import torsatec.gui.GameControls;
import torsatec.gui.OptionsApplet;
import torsatec.renderer.Renderer;
import torsatec.repton.SessionManager;

/**
 * Job 15: Paused stops the game; Step runs the step size in frames (one before the Options window
 * opens) and stops again.
 */
public class PauseStepTest extends GameTestSupport
{
    @Test
    public void pausedStopsTheGameAndStepRunsItsFrames()
    {
        startPlay();
        choose("Paused", true);
        waitFor("the pause", new Condition() { public boolean holds() { return Game.stepping; } });
        assertTrue(GameControls.stepButton.isEnabled());

        press(KeyEvent.VK_RIGHT);
        int frames = Renderer.frameCount;
        int x = SessionManager.sessions[0].player.x;
        sleep(500);
        assertEquals(frames, Renderer.frameCount);
        assertEquals(x, SessionManager.sessions[0].player.x);
        assertEquals(frames + 1, step());

        click("Options");
        waitFor("the options window", new Condition() { public boolean holds() { return OptionsApplet.stepSizeField != null; } });
        OptionsApplet.stepSizeField.setText("4");
        // The window is closed again, and the paint of the board it uncovers waits for: while it
        // lies over the board, copying the board's areas brings paints of the covered strips, and
        // each paint runs a frame of its own.
        onEventThread(new Runnable() { public void run() {
            Frame[] windows = Frame.getFrames();
            for(int i = 0; i < windows.length; i++)
                if("Torsatec options".equals(windows[i].getTitle()))
                    windows[i].setVisible(false);
        } });
        sleep(500);
        // Opening the window took the keyboard focus, which releases the keys.
        press(KeyEvent.VK_RIGHT);
        frames = Renderer.frameCount;
        assertEquals(frames + 4, step());
        assertTrue("the player moved", SessionManager.sessions[0].player.x > x);
        release(KeyEvent.VK_RIGHT);
    }

    /**
     * Clicks Step, waits until the game is paused again and a while longer, and gives the frame
     * count then.
     */
    static int step()
    {
        final int frames = Renderer.frameCount;
        click("Step");
        waitFor("the step", new Condition() { public boolean holds() { return Renderer.frameCount > frames && Game.stepping; } });
        sleep(500);
        return Renderer.frameCount;
    }
}
