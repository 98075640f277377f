package torsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import torsatec.gui.GameControls;
import torsatec.renderer.Renderer;
import torsatec.repton.SessionManager;

/**
 * Job 3: during play F2 ends the game with GAME OVER and brings a fresh game to the title, where
 * Space starts play with the side panels shown.
 */
public class NewGameTest extends GameTestSupport
{
    @Test
    public void newGameEndsPlayWithGameOverAndSpaceStartsAgain()
    {
        startPlay();
        assertEquals(9, SessionManager.sessions[0].lives);
        step(KeyEvent.VK_RIGHT, 2, 1);

        press(KeyEvent.VK_F2);
        waitFor("GAME OVER", new Condition() { public boolean holds() { return Renderer.gameOver || Renderer.staticNoise; } });
        waitFor("the title", new Condition() { public boolean holds() { return Renderer.titleScreen; } });
        assertEquals(10, SessionManager.sessions[0].lives);

        type(' ');
        waitForPlay();
        assertEquals(9, SessionManager.sessions[0].lives);
        assertEquals(Game.getCurrentLevel().enterX, playerColumn());
        assertTrue("the side panels", GameControls.sidePanelVisible);
    }
}
