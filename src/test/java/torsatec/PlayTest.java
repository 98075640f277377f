package torsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import torsatec.gui.GameControls;
import torsatec.objects.ObjectRegistry;
import torsatec.objects.properties.PropertyConstants;
import torsatec.objects.properties.PropertyMask;
import torsatec.repton.SessionManager;

/**
 * Jobs 3 and 4: Space starts play at the level's Enter cell, taking a life; the keys move the
 * player, earth is dug away, walls stop it and the view follows.
 */
public class PlayTest extends GameTestSupport
{
    @Test
    public void spaceStartsPlayAndTheKeysMoveAndDig()
    {
        startGame();
        int lives = SessionManager.sessions[0].lives;
        startPlay();
        assertEquals(lives - 1, SessionManager.sessions[0].lives);
        assertEquals("" + (lives - 1), GameControls.livesLabel.getText());
        assertEquals(Game.getCurrentLevel().enterX, playerColumn());
        assertEquals(Game.getCurrentLevel().enterY, playerRow());
        assertTrue(GameControls.sidePanelVisible);

        int originX = Game.board.originX;
        step(KeyEvent.VK_RIGHT, 2, 1);
        assertTrue("earth ahead", ObjectCatalogProperties.earthy(Game.levelMap.getType(3, 1)));
        step(KeyEvent.VK_X, 3, 1);
        step(KeyEvent.VK_X, 4, 1);
        assertEquals("dug away", '*', Game.levelMap.getType(3, 1));
        assertTrue("the view follows", Game.board.originX > originX);

        // The wall above stops the player.
        press(KeyEvent.VK_UP);
        sleep(1000);
        release(KeyEvent.VK_UP);
        assertEquals(4, playerColumn());
        assertEquals(1, playerRow());
        step(KeyEvent.VK_M, 4, 2);

        // Of two boulders pushed in a row the second must be frictionless, also when it lies on
        // an overlay that would force it out north, through the wall above it.
        final boolean[] pushed = new boolean[1];
        onEventThread(new Runnable() { public void run() {
            char boulder = Game.levelMap.getType(5, 1);
            Game.levelMap.setType(3, 10, boulder);
            Game.levelMap.setType(4, 10, boulder);
            Game.levelMap.setType(5, 10, '*');
            PropertyMask overlay = ObjectRegistry.getProperties(Game.levelMap.getFlagValue(4, 10));
            overlay.add(PropertyConstants.forceExitN);
            pushed[0] = Game.levelMap.canMoveTo(2, 10, 1, 0, true);
            overlay.remove(PropertyConstants.forceExitN);
        } });
        assertFalse(pushed[0]);
    }
}
