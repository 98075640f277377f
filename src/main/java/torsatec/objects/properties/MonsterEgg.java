/*
 * Spawns chase-kind monsters at a rock's position on session 0's current level when the rock
 * enters, then scatters shards there, as SpiderEgg and FrogEgg do with other lists and counts.
 */
package torsatec.objects.properties;

import torsatec.creatures.base.Creature;
import torsatec.effects.ExplosionEffects;
import torsatec.levels.Level;
import torsatec.objects.GameItem;
import torsatec.repton.SessionManager;
import torsatec.rocks.Rock;

final class MonsterEgg extends GameItem {

	MonsterEgg(final char code, final String name, final PropertyGroup group) {
		super  (code, name, group);
	}

    /**
     * Entering always succeeds after one chase-kind shot with 2 and shards appear at the rock's
     * position.
     */
    public boolean canEnter(final Rock r) {
    	// The level is read on each entry, so the spawn lands on whatever level is current at that
    	// moment.
    	final Level hl = SessionManager.sessions[0].level.currentLevel;
    	final int rx = r.x;
    	final int ry = r.y;
    	hl.monsters.spawn(rx, ry, 2, Creature.chaseKind);
    	ExplosionEffects.spawnShards(rx, ry, 2, 4096);
        return true;
    }
}
