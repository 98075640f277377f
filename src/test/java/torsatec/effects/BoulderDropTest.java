package torsatec.effects;

import torsatec.GameTestSupport;
import org.junit.Test;

import torsatec.Game;
import torsatec.effects.sinks.SinkEffects;
import torsatec.fungus.SporeSpread;

/**
 * Jobs 10 and 9 where a boulder falls: on marvels one sinks into the lava, and one that lands on
 * the virus sets it off, and the virus then converts the fungus below.
 */
public class BoulderDropTest extends GameTestSupport
{
    @Test
    public void boulderSinksInLavaAndSetsOffTheVirus() throws Exception
    {
        openLevel("CURIOS");
        walk("DDDRRRRRRRRRRRRRRRRRRRRDDLR");
        waitFor("the boulder to sink into the lava", new Condition() { public boolean holds() { return running(SinkEffects.class, "items") > 0; } });
        walk("UULLLLLLLLLLLLLLLLDDLL");
        waitFor("the virus to convert the fungus", new Condition() { public boolean holds() { return fungus() < 8; } });
    }

    /**
     * The fungus cells, grown or growing, left in marvels' fungus room.
     */
    static int fungus()
    {
        int count = 0;
        for(int column = 1; column <= 8; column++)
            for(int row = 9; row <= 11; row++)
                if(SporeSpread.isFungusOrSpent(Game.levelMap.getType(column, row)))
                    count++;
        return count;
    }
}
