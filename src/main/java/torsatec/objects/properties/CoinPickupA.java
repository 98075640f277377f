package torsatec.objects.properties;

import torsatec.objects.GameItem;
import torsatec.objects.ObjectCatalog;
import torsatec.utilities.Check;

final class CoinPickupA extends GameItem {

    CoinPickupA(final char code, final String name, final PropertyGroup group) {
        super(code, name, group);
    }

    /**
     * Both coordinates pass Check.check first, then it counts as a diamond and scores 1.
     */
    public void notifyPosition(final int x, final int y) {
        Check.check(x);
        Check.check(y);
        ObjectCatalog.collectDiamond(1);
    }
}
