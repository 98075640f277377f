package torsatec.objects.properties;

import torsatec.creatures.bees.Bee;
import torsatec.effects.ExplosionEffects;
import torsatec.levels.Level;
import torsatec.objects.GameItem;
import torsatec.repton.SessionManager;
import torsatec.rocks.Rock;

final class Beehive extends GameItem {

	Beehive(final char code, final String name, final PropertyGroup group) {
		super(code, name, group);
	}

    /**
     * Entering always succeeds. First it spawns six bees with 14000 each on the
     * current level of session 0, then shards at the rock.
     */
    public boolean canEnter(final Rock r) {
    	int rx = r.x;
    	int ry = r.y;
    	Level hl = SessionManager.sessions[0].level.currentLevel;
    	// The offsets form a ring centred on rx + 16, spanning x 0 to 32, twice WaspNest's width.
    	hl.bees.spawn(rx + 16, ry - 30, 14000, Bee.beeKind);
    	hl.bees.spawn(rx + 0 , ry - 20, 14000, Bee.beeKind);
    	hl.bees.spawn(rx + 32, ry - 20, 14000, Bee.beeKind);
    	hl.bees.spawn(rx + 0 , ry - 10, 14000, Bee.beeKind);
    	hl.bees.spawn(rx + 32, ry - 10, 14000, Bee.beeKind);
    	hl.bees.spawn(rx + 16, ry +  0, 14000, Bee.beeKind);
		ExplosionEffects.spawnShards(r.x, r.y, 2, 4096);
	    return true;
	}
}
