package torsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import torsatec.repton.SessionManager;

/**
 * Job 14: F1 explodes the player and reloads the level; Esc explodes it and play goes on; each
 * costs a life.
 */
public class ResetSuicideTest extends GameTestSupport
{
    @Test
    public void resetReloadsTheLevelAndSuicideKeepsIt()
    {
        startPlay();
        step(KeyEvent.VK_RIGHT, 2, 1);
        step(KeyEvent.VK_RIGHT, 3, 1);
        step(KeyEvent.VK_RIGHT, 4, 1);
        assertEquals('*', Game.levelMap.getType(3, 1));
        int lives = SessionManager.sessions[0].lives;

        press(KeyEvent.VK_ESCAPE);
        // A pickup's score while the player explodes leaves the explosion to cost its life.
        waitFor("the explosion", new Condition() { public boolean holds() { return SessionManager.sessions[0].player.finished; } });
        onEventThread(new Runnable() { public void run() { SessionManager.sessions[0].addScore(1); } });
        assertTrue("still exploding", SessionManager.sessions[0].player.finished);
        waitForNextLife(lives - 1);
        assertEquals("the level goes on", '*', Game.levelMap.getType(3, 1));

        press(KeyEvent.VK_F1);
        waitForNextLife(lives - 2);
        assertTrue("the level is reloaded", ObjectCatalogProperties.earthy(Game.levelMap.getType(3, 1)));
        assertEquals(Game.getCurrentLevel().enterX, playerColumn());
    }

    static void waitForNextLife(final int lives)
    {
        waitFor("the explosion", new Condition() { public boolean holds() { return SessionManager.sessions[0].player.finished; } });
        waitForPlay();
        assertEquals(lives, SessionManager.sessions[0].lives);
    }
}
