package torsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import host.AppletHost;
import torsatec.audio.SoundEffects;
import torsatec.renderer.Renderer;

/**
 * Job 2: the applet, started by the browser stand-in through init() and start(), runs the game.
 */
public class StartAppletTest extends GameTestSupport
{
    @Test
    public void runsInsideTheHostWithClipsFromTheAppletContext()
    {
        AppletHost.open(new Run());
        waitFor("the title screen", new Condition() { public boolean holds() { return Renderer.titleScreen; } });
        assertFalse(Game.standalone);
        assertNotNull(SoundEffects.getExplosionClip());
        assertEquals("root", Game.getCurrentLevel().levelName);
        startPlay();
        step(java.awt.event.KeyEvent.VK_RIGHT, 2, 1);
    }
}
