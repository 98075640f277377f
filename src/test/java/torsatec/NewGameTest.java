package torsatec;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Test;

import torsatec.renderer.Renderer;
import torsatec.repton.SessionManager;

/**
 * Job 3: F2 on the title starts play; during play it ends the game and brings a new one to the
 * title, where 2 starts play.
 */
public class NewGameTest extends GameTestSupport
{
    @Test
    public void newGameStartsPlayFromTheTitle()
    {
        startGame();
        press(KeyEvent.VK_F2);
        waitForPlay();
        assertEquals(9, SessionManager.sessions[0].lives);
        assertEquals(Game.getCurrentLevel().enterX, playerColumn());
        step(KeyEvent.VK_RIGHT, 2, 1);

        press(KeyEvent.VK_F2);
        waitFor("the explosion", new Condition() { public boolean holds() { return SessionManager.sessions[0].player.finished; } });
        waitFor("the title", new Condition() { public boolean holds() { return Renderer.titleScreen; } });
        assertEquals(10, SessionManager.sessions[0].lives);
        press(KeyEvent.VK_2);
        waitForPlay();
        assertEquals(9, SessionManager.sessions[0].lives);
        assertEquals(Game.getCurrentLevel().enterX, playerColumn());
    }
}
