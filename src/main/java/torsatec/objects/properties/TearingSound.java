/*
 * Plays the tearing sound whenever the game reports this item's position; the cell coordinates
 * play no part in the result.
 */
package torsatec.objects.properties;

import torsatec.audio.SoundEffects;
import torsatec.objects.GameItem;
import torsatec.utilities.Check;

final class TearingSound extends GameItem {

    TearingSound(final char code, final String name, final PropertyGroup group) {
        super(code, name, group);
    }

    /**
     * Both coordinates pass Check.check before the tearing clip plays.
     */
    public void notifyPosition(final int x, final int y) {
        // Check.check has an empty body, so these two calls only mark x and y as received but
        // unused.
        Check.check(x);
        Check.check(y);
        SoundEffects.playClip(SoundEffects.getTearingClip());
    }
}
