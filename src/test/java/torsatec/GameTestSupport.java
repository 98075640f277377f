package torsatec;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import org.junit.Assert;

import torsatec.gui.GameControls;
import torsatec.renderer.Renderer;
import torsatec.repton.SessionManager;

/**
 * Starts the real game in its window, as Run.main does, and drives it through GameControls.
 */
public abstract class GameTestSupport
{
    public interface Condition
    {
        boolean holds();
    }

    /**
     * Opens the game once per test class (each class runs in a JVM of its own) and waits for the
     * title screen.
     */
    public static void startGame()
    {
        if(Game.board == null)
            Run.main(new String[0]);
        waitFor("the title screen", new Condition() { public boolean holds() { return Renderer.titleScreen; } });
    }

    /**
     * Space on the title screen, then waits until play has begun.
     */
    public static void startPlay()
    {
        startGame();
        type(' ');
        waitFor("play", new Condition() { public boolean holds() { return !Renderer.active && !SessionManager.sessions[0].player.finished; } });
    }

    public static void waitFor(String what, Condition condition)
    {
        long end = System.currentTimeMillis() + 30000;
        while(!condition.holds())
        {
            if(System.currentTimeMillis() > end)
                Assert.fail("timed out waiting for " + what);
            sleep(20);
        }
    }

    public static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch(InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }

    static KeyListener controls()
    {
        return GameControls.gameCanvas.getKeyListeners()[0];
    }

    public static void type(char c)
    {
        controls().keyTyped(new KeyEvent(GameControls.gameCanvas, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
    }

    public static void press(int keyCode)
    {
        controls().keyPressed(new KeyEvent(GameControls.gameCanvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    public static void release(int keyCode)
    {
        controls().keyReleased(new KeyEvent(GameControls.gameCanvas, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    /**
     * The player's cell, from its position in board units.
     */
    public static int playerColumn()
    {
        return Game.board.screenToTileX(SessionManager.sessions[0].player.x);
    }

    public static int playerRow()
    {
        return Game.board.screenToTileY(SessionManager.sessions[0].player.y);
    }

    /**
     * Holds a direction key until the player has walked one cell that way.
     */
    public static void step(int keyCode, final int column, final int row)
    {
        press(keyCode);
        waitFor("the player at (" + column + "," + row + ")", new Condition() { public boolean holds() { return playerColumn() == column && playerRow() == row && Game.board.isTileInside(SessionManager.sessions[0].player.x, SessionManager.sessions[0].player.y); } });
        release(keyCode);
    }
}
