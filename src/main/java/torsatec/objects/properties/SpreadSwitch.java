package torsatec.objects.properties;

import torsatec.effects.transformations.TransformEffects;
import torsatec.objects.GameItem;
import torsatec.objects.ObjectCatalog;

final class SpreadSwitch extends GameItem {

    SpreadSwitch(final char code, final String name, final PropertyGroup group) {
        super(code, name, group);
    }

    /**
     * Counts as a diamond and scores 1, then turns every 0x90 into 0x9c.
     */
    public void notifyPosition(final int x, final int y) {
        ObjectCatalog.collectDiamond(1);
        TransformEffects.spawn(x, y, 1, 2, 4);
    }
}
