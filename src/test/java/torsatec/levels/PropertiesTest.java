/*
 * Feeds a Properties text to the current level's parser on the event thread, then checks the
 * property masks that the object catalogue gives for Diamond and Key.
 */
package torsatec.levels;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import torsatec.Game;
import torsatec.GameTestSupport;
import torsatec.objects.ObjectCatalog;
import torsatec.objects.properties.Flags;
import torsatec.objects.properties.PropertyConstants;
import torsatec.objects.properties.PropertyMask;

/**
 * A level's Properties lines: Extends copies another object's set, a name adds, !name removes and
 * Clear empties what came before it.
 */
public class PropertiesTest extends GameTestSupport
{
    @Test
    public void propertyLinesChangeTheObjects()
    {
        startGame();
        onEventThread(new Runnable() { public void run() {
            Level level = Game.getCurrentLevel();
            // Diamond copies Earth's set and then loses edible, so it must hold earthy but not
            // edible; Key gains edible, then Clear empties it before solid is added, leaving solid
            // without edible.
            level.propertiesText = "Diamond: Extends Earth(15) !edible\nKey: edible Clear solid\n";
            level.parseObjectTexts();
        } });
        PropertyMask diamond = ObjectCatalog.findObject("Diamond").properties;
        assertEquals(true, diamond.containsAll(PropertyConstants.earthy));
        assertEquals(false, diamond.containsAll(PropertyConstants.edible));
        PropertyMask key = ObjectCatalog.findObject("Key").properties;
        assertEquals(true, key.containsAll(Flags.solid));
        assertEquals(false, key.containsAll(PropertyConstants.edible));
    }
}
