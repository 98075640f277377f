/*
 * Builds spiders: create constructs one, adds it to the inherited list and returns it.
 */
package torsatec.creatures.spiders;

import torsatec.creatures.base.Creature;
import torsatec.creatures.base.CreatureKind;
import torsatec.creatures.base.CreatureManager;

public class SpiderFactory extends CreatureManager {
   public Creature create(int x, int y, int speed, CreatureKind kind) {
      Spider spider = new Spider(x, y, speed, kind);
      super.list.add(spider);
      return spider;
   }
}
