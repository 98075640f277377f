/*
 * Builds spirits: create calls the package-private constructor, adds the spirit to the inherited
 * list and returns it.
 */
package torsatec.creatures.spirits;

import torsatec.creatures.base.Creature;
import torsatec.creatures.base.CreatureKind;
import torsatec.creatures.base.CreatureManager;

public class SpiritFactory extends CreatureManager {
   public Creature create(int x, int y, int speed, CreatureKind kind) {
      Spirit spirit = new Spirit(x, y, speed, kind);
      super.list.add(spirit);
      return spirit;
   }
}
