package torsatec.objects.properties;

import torsatec.objects.GameItem;
import torsatec.objects.ObjectCatalog;

final class ReleaseSwitch extends GameItem {

    ReleaseSwitch(final char code, final String name, final PropertyGroup group) {
        super(code, name, group);
    }

    /**
     * Counts as a diamond and scores 1, then makes the switch group 0x9c to 0xa1 edible again.
     */
    public void notifyPosition(final int x, final int y) {
        ObjectCatalog.collectDiamond(1);
        ObjectCatalog.releaseSwitchGroup();
    }
}
