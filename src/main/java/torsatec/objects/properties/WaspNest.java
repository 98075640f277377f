package torsatec.objects.properties;

import torsatec.creatures.bees.Bee;
import torsatec.effects.ExplosionEffects;
import torsatec.levels.Level;
import torsatec.objects.GameItem;
import torsatec.repton.SessionManager;
import torsatec.rocks.Rock;

final class WaspNest extends GameItem {

	WaspNest(final char code, final String name, final PropertyGroup group) {
		super(code, name, group);
	}

    /**
     * Entering always succeeds. First it spawns six wasps with 20000 each on the
     * current level of session 0, then shards at the rock.
     */
    public boolean canEnter(final Rock r) {
    	int rx = r.x;
    	int ry = r.y;
    	Level hl = SessionManager.sessions[0].level.currentLevel;
    	// The offsets form a ring centred on rx + 16, spanning x 8 to 24 and ry - 30 to ry.
    	hl.bees.spawn(rx + 16, ry - 30, 20000, Bee.waspKind);
    	hl.bees.spawn(rx + 8 , ry - 20, 20000, Bee.waspKind);
    	hl.bees.spawn(rx + 24, ry - 20, 20000, Bee.waspKind);
    	hl.bees.spawn(rx + 8 , ry - 10, 20000, Bee.waspKind);
    	hl.bees.spawn(rx + 24, ry - 10, 20000, Bee.waspKind);
    	hl.bees.spawn(rx + 16, ry +  0, 20000, Bee.waspKind);
		ExplosionEffects.spawnShards(r.x, r.y, 2, 4096);
	    return true;
	}
}
