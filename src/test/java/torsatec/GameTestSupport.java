package torsatec;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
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
        waitForPlay();
    }

    /**
     * Waits until no overlay shows and the player lives, for a while on end: the overlays are
     * switched off for a moment as one replaces another.
     */
    public static void waitForPlay()
    {
        Condition playing = new Condition() { public boolean holds() { return !Renderer.active && !SessionManager.sessions[0].player.finished; } };
        do
        {
            waitFor("play", playing);
            sleep(300);
        }
        while(!playing.holds());
    }

    public static void waitFor(String what, Condition condition)
    {
        long end = System.currentTimeMillis() + 30000;
        while(!condition.holds())
        {
            if(System.currentTimeMillis() > end)
                Assert.fail("timed out waiting for " + what + "; player at " + SessionManager.sessions[0].player.x + "," + SessionManager.sessions[0].player.y);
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

    /**
     * Runs input on the AWT event thread, where the game handles its events and its message
     * queue.
     */
    public static void onEventThread(Runnable input)
    {
        try
        {
            EventQueue.invokeAndWait(input);
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    static void key(final int id, final int keyCode, final char c)
    {
        onEventThread(new Runnable()
        {
            public void run()
            {
                KeyListener controls = GameControls.gameCanvas.getKeyListeners()[0];
                KeyEvent event = new KeyEvent(GameControls.gameCanvas, id, System.currentTimeMillis(), 0, keyCode, c);
                if(id == KeyEvent.KEY_TYPED)
                    controls.keyTyped(event);
                else if(id == KeyEvent.KEY_PRESSED)
                    controls.keyPressed(event);
                else
                    controls.keyReleased(event);
            }
        });
    }

    /**
     * Clicks the button with that label anywhere in the game's windows.
     */
    public static void click(final String label)
    {
        onEventThread(new Runnable() { public void run() {
            Button button = find(Frame.getFrames(), label);
            Assert.assertNotNull("a button " + label, button);
            button.getActionListeners()[0].actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label));
        } });
    }

    static Button find(Component[] components, String label)
    {
        for(int i = 0; i < components.length; i++)
        {
            if(components[i] instanceof Button && label.equals(((Button)components[i]).getLabel()))
                return (Button)components[i];
            if(components[i] instanceof Container)
            {
                Button button = find(((Container)components[i]).getComponents(), label);
                if(button != null)
                    return button;
            }
        }
        return null;
    }

    public static void type(char c)
    {
        key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
    }

    public static void press(int keyCode)
    {
        key(KeyEvent.KEY_PRESSED, keyCode, KeyEvent.CHAR_UNDEFINED);
    }

    public static void release(int keyCode)
    {
        key(KeyEvent.KEY_RELEASED, keyCode, KeyEvent.CHAR_UNDEFINED);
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
     * Holds a direction key, repeating it as a keyboard does, until the player sets off; it then
     * walks on to the next cell by itself, which must be the one given.
     */
    public static void step(final int keyCode, final int column, final int row)
    {
        waitFor("the player to set off", new Condition() { public boolean holds() { press(keyCode); return !aligned(); } });
        release(keyCode);
        waitFor("the player at (" + column + "," + row + ")", new Condition() { public boolean holds() { return aligned(); } });
        Assert.assertEquals(column, playerColumn());
        Assert.assertEquals(row, playerRow());
    }

    static boolean aligned()
    {
        return Game.board.isTileInside(SessionManager.sessions[0].player.x, SessionManager.sessions[0].player.y);
    }
}
