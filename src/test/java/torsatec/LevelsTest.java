package torsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.StringTokenizer;

import org.junit.Test;

import torsatec.levels.Level;
import torsatec.levels.LevelList;
import torsatec.objects.ObjectCatalog;
import torsatec.objects.properties.PropertyConstants;
import torsatec.repton.SessionManager;

/**
 * Every level the index names loads, root with no Textures section of its own: its map fills its
 * dimensions, it is entered on an empty cell, and its Properties lines have changed the objects
 * (base makes the diamond edible, which the object table alone does not).
 */
public class LevelsTest extends GameTestSupport
{
    @Test
    public void everyShippedLevelLoads()
    {
        startGame();
        StringTokenizer lines = new StringTokenizer(LevelList.indexText, "\n");
        int count = 0;
        while(lines.hasMoreTokens())
        {
            String line = lines.nextToken();
            final String levelName = line.substring(line.indexOf("Level: ") + 7);
            onEventThread(new Runnable() { public void run() { SessionManager.sessions[0].level.openLevel(levelName); } });
            Level level = Game.getCurrentLevel();
            assertEquals(levelName, level.levelName);
            assertEquals(level.width, Game.levelMap.width);
            assertEquals(level.height, Game.levelMap.height);
            assertEquals(levelName, '*', Game.levelMap.getType(level.enterX, level.enterY));
            assertNotNull(ObjectCatalog.getImage(','));
            count++;
        }
        assertEquals(3, count);
        assertEquals(true, ObjectCatalog.getPropertySet('K').containsAll(PropertyConstants.edible));
    }
}
