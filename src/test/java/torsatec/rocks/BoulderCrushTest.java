package torsatec.rocks;

import torsatec.GameTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import torsatec.Game;
import torsatec.objects.ObjectCatalog;
import torsatec.objects.properties.PropertyConstants;
import torsatec.renderer.Renderer;
import torsatec.repton.SessionManager;

/**
 * Job 6: the player steps down from under a boulder, which falls after it and kills it; the lost
 * last life ends the game on the title.
 */
public class BoulderCrushTest extends GameTestSupport
{
    @Test
    public void aFallingBoulderCrushesThePlayer() throws Exception
    {
        openLevel("HATCHERY");
        char boulder = Game.levelMap.getType(3, 2);
        assertTrue("a boulder above", ObjectCatalog.getPropertySet(boulder).containsAll(PropertyConstants.FALLS));
        SessionManager.sessions[0].lives = 0;
        walk("D");
        waitFor("the boulder to crush the player", new Condition() { public boolean holds() { return SessionManager.sessions[0].player.finished; } });
        assertTrue("it fell", Game.levelMap.getType(3, 2) != boulder);
        waitFor("the title after the last life", new Condition() { public boolean holds() { return Renderer.titleScreen; } });
        assertEquals("root", Game.getCurrentLevel().levelName);
    }
}
