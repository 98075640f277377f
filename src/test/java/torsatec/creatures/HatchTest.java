package torsatec.creatures;

import torsatec.GameTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import torsatec.Game;
import torsatec.creatures.base.Creature;
import torsatec.repton.SessionManager;

/**
 * Job 7: a boulder falling onto an egg hatches a monster that comes for the player and kills it;
 * the cells it leaves are free again.
 */
public class HatchTest extends GameTestSupport
{
    @Test
    public void aBoulderOnAnEggHatchesAKiller() throws Exception
    {
        openLevel("HATCHERY");
        walk("R");
        waitFor("a monster from the egg", new Condition() { public boolean holds() { return Game.getCurrentLevel().monsters.list.size > 0; } });
        Creature monster = (Creature) Game.getCurrentLevel().monsters.list.get(0);
        int x = monster.x, y = monster.y;
        waitFor("the monster to kill the player", new Condition() { public boolean holds() { return SessionManager.sessions[0].player.finished; } });
        assertTrue("it moved", monster.x != x || monster.y != y);
        assertEquals("the cell it hatched in is free again", '*', Game.levelMap.getType(3, 4));
    }
}
