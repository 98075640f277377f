package torsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.util.Iterator;

import org.junit.Test;

import host.AppletHost;
import torsatec.audio.SoundEffects;
import torsatec.renderer.Renderer;

/**
 * Job 2: the applet, started by the browser stand-in through init() and start(), runs the game;
 * the browser's stop() ends the game's loop and a later start() brings up one game again.
 */
public class StartAppletTest extends GameTestSupport
{
    @Test
    public void runsInsideTheHostWithClipsFromTheAppletContext()
    {
        final Run applet = new Run();
        AppletHost.open(applet);
        waitFor("the title screen", new Condition() { public boolean holds() { return Renderer.titleScreen; } });
        assertFalse(Game.standalone);
        assertNotNull(SoundEffects.getExplosionClip());
        assertEquals("root", Game.getCurrentLevel().levelName);
        startPlay();
        step(java.awt.event.KeyEvent.VK_RIGHT, 2, 1);

        applet.stop();
        waitFor("the game's loop to end", new Condition() { public boolean holds() { return loops() == 0; } });
        applet.start();
        startPlay();
        assertEquals(1, applet.getComponentCount());
        assertEquals(1, loops());
    }

    /**
     * How many threads run the game's loop.
     */
    static int loops()
    {
        int count = 0;
        for(Iterator stacks = Thread.getAllStackTraces().values().iterator(); stacks.hasNext(); )
        {
            StackTraceElement[] stack = (StackTraceElement[])stacks.next();
            for(int i = 0; i < stack.length; i++)
                if("torsatec.Game".equals(stack[i].getClassName()) && "run".equals(stack[i].getMethodName()))
                    count++;
        }
        return count;
    }
}
