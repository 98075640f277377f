package torsatec.objects.properties;

import torsatec.objects.GameItem;
import torsatec.objects.ObjectCatalog;
import torsatec.utilities.Check;

final class MagicPickup extends GameItem {

    MagicPickup(final char code, final String name, final PropertyGroup group) {
        super(code, name, group);
    }

    /**
     * Both coordinates pass Check.check first, then it counts as a diamond and scores 3.
     */
    public void notifyPosition(final int x, final int y) {
    	Check.check(x);
    	Check.check(y);
    	ObjectCatalog.collectDiamond(3);
    }
}
