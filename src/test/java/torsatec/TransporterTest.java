/*
 * Walks the player in root onto a transporter at (2,8), which lands it at (15,1) in the same
 * level, then onto a second transporter that loads beasts with the player at (1,1).
 */
package torsatec;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Test;

import torsatec.renderer.Renderer;

/**
 * Job 12: a transporter moves the player within the level, and one in root leads to beasts.
 */
public class TransporterTest extends GameTestSupport
{
    @Test
    public void transportersMoveThePlayerWithinTheLevelAndToAnother()
    {
        startPlay();
        // The player goes down the left column from row 2 to row 8, then one step right onto the
        // transporter cell.
        for(int row = 2; row <= 8; row++)
            step(KeyEvent.VK_DOWN, 1, row);
        step(KeyEvent.VK_RIGHT, 2, 8);
        waitForArrival(15, 1);
        assertEquals("root", Game.getCurrentLevel().levelName);
        assertEquals("a used transporter vanishes", '*', Game.levelMap.getType(2, 8));

        step(KeyEvent.VK_DOWN, 15, 2);
        step(KeyEvent.VK_RIGHT, 16, 2);
        step(KeyEvent.VK_RIGHT, 17, 2);
        step(KeyEvent.VK_RIGHT, 18, 2);
        waitForArrival(1, 1);
        assertEquals("beasts", Game.getCurrentLevel().levelName);
    }

    /**
     * Waiting for Renderer.active first means waitForPlay is reached only once the wipe has begun,
     * so the landing cell is checked after the jump.
     */
    static void waitForArrival(final int column, final int row)
    {
        waitFor("the wipe", new Condition() { public boolean holds() { return Renderer.active; } });
        waitForPlay();
        assertEquals(column, playerColumn());
        assertEquals(row, playerRow());
    }
}
