/*
 * Paces the game loop: each call measures how long the pass since the previous call took, then
 * sleeps for the rest of frameDuration plus extraDelay. While the board is animating or moving and
 * no replace, particle or pop effects are active, frameDuration is held at 50 ms.
 */
package torsatec;

import torsatec.effects.particles.ParticleSystem;
import torsatec.effects.pops.PopEffectManager;
import torsatec.effects.replace.ReplaceEffectManager;
import torsatec.utilities.Check;

public class FrameTimer
{
    public static long lastFrameTime = -1L;
    public static long lastStatTime = -1L;
    public static long currentTime;
    static long frameDuration = 0L;
    public static long extraDelay = 0L;
    public static long sleepTime = 0L;

    /**
     * Call once per loop pass; the clock read after the previous pass's sleep becomes
     * lastFrameTime, so the time spent is this pass's work alone.
     */
    public static final void waitForFrame()
    {
        lastFrameTime = currentTime;
        currentTime = System.currentTimeMillis();

        // In every other case frameDuration keeps its previous value, which Game.start sets to 50
        // ms.
        if((Game.board.animating | Game.board.moving) != 0)
        {
            if(ReplaceEffectManager.replaceList.size == 0 && ParticleSystem.particles.size == 0 && PopEffectManager.popList.size == 0)
            {
                frameDuration = currentTime - lastFrameTime;
                if(frameDuration < 50L)
                    frameDuration = 50L;
                if(frameDuration > 50L)
                    frameDuration = 50L;
            }
        }

        // Example: with frameDuration 50 and 20 ms of work, sleepTime is 30. After 70 ms of work
        // it is -20, and with no extraDelay the sleep is skipped, since Thread.sleep rejects
        // negative times.
        sleepTime = frameDuration - (currentTime - lastFrameTime);
        if(extraDelay + sleepTime > 0L)
            try
            {
                Thread.sleep(extraDelay + sleepTime);
            }
            catch(InterruptedException interruptedexception)
            {
                Check.caught(interruptedexception);
            }
        currentTime = System.currentTimeMillis();
    }
}
