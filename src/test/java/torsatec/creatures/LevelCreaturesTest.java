package torsatec.creatures;

import torsatec.GameTestSupport;
import static org.junit.Assert.assertEquals;


import org.junit.Test;

import torsatec.Game;
import torsatec.effects.particles.ParticleSystem;
import torsatec.levels.Level;

/**
 * Job 8: beasts makes a snake of its snake tiles and an emitter of its Emitters line; the snake
 * crawls, the emitter sprays, and a hatched spirit turns the cage beside it into a diamond.
 */
public class LevelCreaturesTest extends GameTestSupport
{
    @Test
    public void theSnakeCrawlsTheEmitterSpraysAndTheSpiritFreesADiamond() throws Exception
    {
        openLevel("HATCHERY");
        Level level = Game.getCurrentLevel();
        assertEquals(1, level.snakes.list.size);
        assertEquals(1, level.emitters.list.size);
        waitFor("sparks", new Condition() { public boolean holds() { return ParticleSystem.particles.size > 0; } });
        waitFor("the snake's tail to leave (13,8)", new Condition() { public boolean holds() { return Game.levelMap.getType(13, 8) == '*'; } });
        assertEquals('\u0093', Game.levelMap.getType(1, 4));
        walk("R");
        waitFor("the spirit to turn the cage into a diamond", new Condition() { public boolean holds() { return Game.levelMap.getType(1, 4) == 'K'; } });
    }
}
