/*
 * Holds sink particles, each spawned only when its start point is in the board's view. Each update
 * call walks the list from the last index down; for each particle it erases it, steps it, and then
 * either removes it once life reaches 0 or below or draws it at its new place. clear empties the
 * list by resetting its size to 0.
 */
package torsatec.effects.sinks;

import torsatec.Game;
import torsatec.images.PixelImage;
import torsatec.utilities.collections.ObjectList;

public class SinkEffects {
   static ObjectList items = new ObjectList();

   public static final void initialize() {
   }

   public static void clear() {
      items.size = 0;
   }

   public static void spawn(int x, int y, int speedX, int speedY, PixelImage image, int life, int lifeStep, int reserved) {
      if (Game.board.inView(x, y)) {
         items.add(new SinkParticle(x, y, speedX, speedY, image, life, lifeStep, reserved));
      }

   }

   public static void update() {
      int count;
      if ((count = items.size) > 0) {
         int index = count;

         while(true) {
            if(--index < 0) {
               break;
            }

            SinkParticle particle;
            (particle = (SinkParticle)items.get(index)).erase();
            particle.step();
            if (particle.life <= 0) {
               items.removeUnordered(index);
            } else {
            	particle.draw();
            }
         }
      }

   }
}
