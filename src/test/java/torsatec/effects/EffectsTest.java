/*
 * Drives the player through the level opened as CURIOS and waits for one effect at a time:
 * twinkles, pops, replacements, bubbles and lastly explosion particles. Each wait polls a static
 * list or the count given by running(), so every step needs the walk before it to have reached its
 * spot, in this order.
 */
package torsatec.effects;

import torsatec.GameTestSupport;
import java.awt.event.KeyEvent;

import org.junit.Test;

import torsatec.effects.bubbles.BubbleEffects;
import torsatec.effects.particles.ParticleSystem;
import torsatec.effects.pops.PopEffectManager;
import torsatec.effects.replace.ReplaceEffectManager;
import torsatec.effects.twinkles.TwinkleEffects;
import torsatec.renderer.Renderer;

/**
 * Job 10: on marvels the coins twinkle, dug earth pops, the explosion trigger's transform replaces
 * the key boxes, the lava bubbles, and the player's explosion throws particles, which live on in
 * the open room the transporter leads to.
 */
public class EffectsTest extends GameTestSupport
{
    @Test
    public void effectsShowOnTheBoard() throws Exception
    {
        openLevel("CURIOS");
        waitFor("twinkles", new Condition() { public boolean holds() { return running(TwinkleEffects.class, "twinkles") > 0; } });
        walk("R");
        // The key stays held while the pop list is polled, and is released before the next walk
        // issues its own presses.
        press(KeyEvent.VK_RIGHT);
        waitFor("the dug earth to pop", new Condition() { public boolean holds() { return PopEffectManager.popList.size > 0; } });
        release(KeyEvent.VK_RIGHT);
        walk("RRRRRRRRRRRRD");
        press(KeyEvent.VK_DOWN);
        waitFor("the key boxes to be replaced", new Condition() { public boolean holds() { return ReplaceEffectManager.replaceList.size > 0; } });
        release(KeyEvent.VK_DOWN);
        walk("RRRRRDRDDRDDD");
        waitFor("the lava to bubble", new Condition() { public boolean holds() { return running(BubbleEffects.class, "bubbles") > 0; } });
        // Escape kills the player here, and after the wipe the walk DR from where play resumes
        // reaches the transporter.
        press(KeyEvent.VK_ESCAPE);
        waitFor("the player to die", new Condition() { public boolean holds() { return Renderer.active; } });
        waitForPlay();
        walk("DR");
        waitFor("the transporter's wipe", new Condition() { public boolean holds() { return Renderer.active; } });
        waitForPlay();
        // The second Escape is pressed in the room the transporter leads to, where this
        // explosion's particles are looked for.
        press(KeyEvent.VK_ESCAPE);
        waitFor("the explosion's particles", new Condition() { public boolean holds() { return ParticleSystem.particles.size > 0; } });
    }
}
