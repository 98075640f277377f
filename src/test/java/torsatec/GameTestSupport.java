package torsatec;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;

import org.junit.Assert;

import torsatec.gui.GameControls;
import torsatec.renderer.Renderer;
import torsatec.repton.SessionManager;
import torsatec.utilities.collections.ObjectList;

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
     * P on the title, the password, GO, and then waits until play has begun in that level.
     */
    public static void openLevel(final String password)
    {
        startGame();
        type('p');
        onEventThread(new Runnable() { public void run() {
            GameControls.passwordField.setText(password);
            GameControls.goButton.getActionListeners()[0].actionPerformed(new ActionEvent(GameControls.goButton, ActionEvent.ACTION_PERFORMED, "GO"));
        } });
        waitForPlay();
    }

    /**
     * For each of L, U, R and D, once the player is on a cell, holds that arrow until the player
     * sets off and lets it walk on to the next cell.
     */
    public static void walk(String moves)
    {
        for(int i = 0; i < moves.length(); i++)
        {
            final int key = KeyEvent.VK_LEFT + "LURD".indexOf(moves.charAt(i));
            waitFor("the player to stop", new Condition() { public boolean holds() { return aligned(); } });
            waitFor("the player to set off " + moves.charAt(i), new Condition() { public boolean holds() { press(key); return !aligned(); } });
            release(key);
        }
        waitFor("the player to stop", new Condition() { public boolean holds() { return aligned(); } });
    }

    /**
     * How many effects of a kind are running, from the static list the class keeps them in.
     */
    public static int running(Class effects, String list)
    {
        try
        {
            Field field = effects.getDeclaredField(list);
            field.setAccessible(true);
            return ((ObjectList)field.get(null)).size;
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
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
            Button button = (Button)find(Frame.getFrames(), label);
            button.getActionListeners()[0].actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label));
        } });
    }

    /**
     * Ticks or clears the checkbox with that label, or picks the item with that label from the
     * menu that holds it, as a player's click does.
     */
    public static void choose(final String label, final boolean state)
    {
        onEventThread(new Runnable() { public void run() {
            ItemSelectable selectable = (ItemSelectable)find(Frame.getFrames(), label);
            Object item = label;
            if(selectable instanceof Checkbox)
                ((Checkbox)selectable).setState(state);
            else
            {
                ((Choice)selectable).select(label);
                item = ((Choice)selectable).getSelectedItem();
            }
            ItemListener[] listeners = ((Component)selectable).getListeners(ItemListener.class);
            for(int i = 0; i < listeners.length; i++)
                listeners[i].itemStateChanged(new ItemEvent(selectable, ItemEvent.ITEM_STATE_CHANGED, item, state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        } });
    }

    /**
     * The button, checkbox or menu with that label or item anywhere under the components.
     */
    static Component find(Component[] components, String label)
    {
        for(int i = 0; i < components.length; i++)
        {
            Component c = components[i];
            if(c instanceof Button && label.equals(((Button)c).getLabel()) || c instanceof Checkbox && label.equals(((Checkbox)c).getLabel()))
                return c;
            if(c instanceof Choice)
                for(int j = 0; j < ((Choice)c).getItemCount(); j++)
                    if(label.equals(((Choice)c).getItem(j)))
                        return c;
            if(c instanceof Container && (c = find(((Container)c).getComponents(), label)) != null)
                return c;
        }
        if(components instanceof Frame[])
            Assert.fail("no " + label);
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
