package torsatec.objects.properties;

import torsatec.creatures.base.Creature;
import torsatec.effects.ExplosionEffects;
import torsatec.levels.Level;
import torsatec.objects.GameItem;
import torsatec.repton.SessionManager;
import torsatec.rocks.Rock;

final class LadybirdEgg extends GameItem {

    LadybirdEgg(final char code, final String name, final PropertyGroup group) {
        super(code, name, group);
    }

    /**
     * Entering always succeeds after one chase-kind ladybird with 16, and shards appear at the rock's position.
     */
    public boolean canEnter(final Rock r) {
        final Level hl = SessionManager.sessions[0].level.currentLevel;
        hl.ladybirds.spawn(r.x, r.y, 16, Creature.chaseKind);
        ExplosionEffects.spawnShards(r.x, r.y, 2, 4096);
        return true;
    }
}
