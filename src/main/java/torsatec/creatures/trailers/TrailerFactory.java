/*
 * Builds wall trailers: create forwards to createWallTrailer, which constructs one with the symbol
 * as its creature kind, adds it to the inherited list and returns it.
 */
package torsatec.creatures.trailers;

import torsatec.creatures.base.Creature;
import torsatec.creatures.base.CreatureManager;

public class TrailerFactory extends CreatureManager {
   public Creature create(int x, int y, int speed, TrailSymbol symbol) {
      return this.createWallTrailer(x, y, speed, symbol);
   }

   public Creature createWallTrailer(int x, int y, int speed, TrailSymbol symbol) {
      WallTrailer trailer = new WallTrailer(x, y, speed, symbol);
      super.list.add(trailer);
      return trailer;
   }
}
