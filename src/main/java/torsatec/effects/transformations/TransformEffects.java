/*
 * Holds pending transformations. Each updateAll call ticks every one, then removes those whose
 * elapsed has reached duration and applies the rest. apply sets elapsed to duration, so a
 * transformation is applied at most once and is removed on the following call.
 */
package torsatec.effects.transformations;

import torsatec.utilities.collections.ObjectList;

public class TransformEffects {
   static ObjectList transforms = new ObjectList();

   public static void spawn(int x, int y, int step, int duration, int kind) {
      transforms.add(new Transformation(x, y, step, duration, kind));
   }

   public static void updateAll() {
      int count;
      if ((count = transforms.size) > 0) {
         int index = count;

         while(true) {
            if (--index < 0) {
               break;
            }

            Transformation transformation;
            (transformation = (Transformation)transforms.get(index)).tick();
            if (transformation.elapsed >= transformation.duration) {
               transforms.remove(index);
            } else {
            	transformation.apply();
            }
         }
      }

   }
}
