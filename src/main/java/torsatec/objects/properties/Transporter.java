package torsatec.objects.properties;

import torsatec.audio.SoundEffects;
import torsatec.objects.GameItem;
import torsatec.objects.ObjectCatalog;
import torsatec.renderer.Renderer;

/**
 * The transporter.
 */
final class Transporter extends GameItem {

    Transporter(final char code, final String name, final PropertyGroup group) {
        super(code, name, group);
    }

    /**
     * The player standing on it starts the level-end wipe, which jumps to the target that the
     * level's Transporters line names for this cell.
     */
    public void notifyTouch(final int x, final int y) {
        ObjectCatalog.cursor.setLocation(x, y);
        SoundEffects.playClip(SoundEffects.getWhooshClip());
        Renderer.startEnding();
    }
}
