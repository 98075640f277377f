package torsatec.objects;

import torsatec.GameTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AudioClip;
import java.lang.reflect.Field;

import org.junit.Test;

import torsatec.Game;
import torsatec.audio.SoundEffects;
import torsatec.gui.GameControls;
import torsatec.objects.properties.PropertyConstants;
import torsatec.repton.SessionManager;

/**
 * Job 11: on marvels the coins, magic, item and diamond score; the explosion trigger turns the key
 * boxes into keys, a key turns the safe into a diamond, the sound tiles play their clips, the
 * spread switch turns the hidden switch into another and the lock switch makes the switches
 * inedible.
 */
public class PickupTest extends GameTestSupport
{
    static final int[] played = new int[2];

    @Test
    public void pickupsScoreAndDoWhatTheyName() throws Exception
    {
        startGame();
        countPlays("tearingClip", 0);
        countPlays("clinkClip", 1);
        openLevel("CURIOS");
        walk("RRRRRRRRRRRRRR");
        assertEquals(11, SessionManager.sessions[0].score);
        assertEquals("9", GameControls.needLabel.getText().trim());

        walk("DD");
        waitFor("the key boxes to turn into keys", new Condition() { public boolean holds() { return Game.levelMap.getType(17, 3) == '\u008a' && Game.levelMap.getType(19, 3) == '\u008a'; } });
        walk("RR");
        waitFor("the safe to turn into a diamond", new Condition() { public boolean holds() { return Game.levelMap.getType(21, 3) == 'K'; } });

        // Back past both sound tiles, the other key and the release switch to the spread switch.
        walk("LLLLLLLLLLLL");
        assertEquals(1, played[0]);
        assertEquals(1, played[1]);
        waitFor("the hidden switch to turn into a spread switch", new Condition() { public boolean holds() { return Game.levelMap.getType(16, 1) == '\u009c'; } });
        walk("LL");
        assertTrue(ObjectCatalog.getPropertySet('\u009c').containsNone(PropertyConstants.edible));
        assertEquals(16, SessionManager.sessions[0].score);
        assertEquals("4", GameControls.needLabel.getText().trim());
    }

    static void countPlays(String clip, final int index) throws Exception
    {
        Field field = SoundEffects.class.getDeclaredField(clip);
        field.setAccessible(true);
        field.set(null, new AudioClip() {
            public void play() { played[index]++; }
            public void loop() {}
            public void stop() {}
        });
    }
}
