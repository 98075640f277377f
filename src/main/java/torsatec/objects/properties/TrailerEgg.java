package torsatec.objects.properties;

import torsatec.creatures.trailers.TrailSymbol;
import torsatec.effects.ExplosionEffects;
import torsatec.levels.Level;
import torsatec.objects.GameItem;
import torsatec.repton.SessionManager;
import torsatec.rocks.Rock;

final class TrailerEgg extends GameItem {

    TrailerEgg(final char code, final String name, final PropertyGroup group) {
        super(code, name, group);
    }

    /**
     * Entering always succeeds after one trailer with 8 that leaves wall behind it, and shards
     * appear at the rock's position.
     */
    public boolean canEnter(final Rock r) {
        final Level hl = SessionManager.sessions[0].level.currentLevel;
        hl.trailers.create(r.x, r.y, 8, new TrailSymbol(','));
        ExplosionEffects.spawnShards(r.x, r.y, 2, 4096);
        return true;
    }
}
