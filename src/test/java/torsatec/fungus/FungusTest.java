package torsatec.fungus;

import torsatec.GameTestSupport;
import org.junit.Test;

import torsatec.Game;
import torsatec.repton.SessionManager;

/**
 * Job 9: marvels' fungus, seeded as the level loads, grows into the open row below it; the cell
 * the player digs beside it grows fungus too, which kills the player standing next to it.
 */
public class FungusTest extends GameTestSupport
{
    @Test
    public void fungusSpreadsAndKills() throws Exception
    {
        openLevel("CURIOS");
        final int lives = SessionManager.sessions[0].lives;
        walk("DDDRRRRRRRRRDDDDDLD");
        waitFor("the fungus to kill the player", new Condition() { public boolean holds() { return SessionManager.sessions[0].lives < lives; } });
        waitFor("fungus in the dug cell", new Condition() { public boolean holds() { return SporeSpread.isFungusChar(Game.levelMap.getType(9, 9)); } });
        waitFor("fungus in the open row", new Condition() { public boolean holds() { return SporeSpread.isFungusChar(Game.levelMap.getType(1, 11)); } });
    }
}
