/*
 * Keeps the live twinkles. Each update walks them from the last index down; it ticks each one,
 * resets the clip, removes any whose life has dropped below 0 and draws the rest in their own
 * colour. Because tick runs first, a new twinkle is drawn 13 times, with life 12 down to 0. clear
 * drops them all by resetting the size.
 */
package torsatec.effects.twinkles;

import java.awt.Color;

import torsatec.renderer.Renderer;
import torsatec.utilities.collections.ObjectList;
import torsatec.utilities.random.RandomSource;

public class TwinkleEffects {
   static ObjectList twinkles = new ObjectList();

   static {
      new RandomSource();
   }

   public static final void clear() {
      twinkles.size = 0;
   }

   public static void spawn(int x, int y, int style, Color color) {
      twinkles.add(new Twinkle(x, y, style, color));
   }

   public static void update() {
      int count;
      if ((count = twinkles.size) > 0) {
         int index = count;

         while(true) {
            if(--index < 0) {
               break;
            }

            Twinkle twinkle;
            (twinkle = (Twinkle)twinkles.get(index)).tick();
            // The clip is reset on every pass so that the fill and redraw calls are not limited by
            // a clip left over from earlier drawing.
            Renderer.resetClip();
            if (twinkle.life < 0) {
               twinkles.removeUnordered(index);
            } else {
            	// Twinkle.draw does not set a colour itself, so it must be set here first.
            	Renderer.graphics.setColor(twinkle.color);
            	twinkle.draw();
            }
         }
      }

   }
}
