/*
 * Replaces one tile type with another across the whole map in a single apply call. kind picks the
 * type pair. Each matching cell is set to 203 and handed to ReplaceEffectManager with its source
 * and target types, and the level's boulders get the same type swap. The constructor's x and y are
 * not stored. tick only advances elapsed, which TransformEffects compares with duration.
 */
package torsatec.effects.transformations;

import torsatec.Game;
import torsatec.effects.replace.ReplaceEffectManager;
import torsatec.map.TileGrid;
import torsatec.renderer.RenderLayer;
import torsatec.repton.SessionManager;
import torsatec.utilities.random.RandomSource;

public class Transformation {
   int step;
   int duration;
   int elapsed;
   int kind;
   /**
    * One random source is shared by every transformation and varies the per-cell value passed to
    * ReplaceEffectManager.
    */
   static RandomSource random = new RandomSource();

   Transformation(int x, int y, int step, int duration, int kind) {
      this.step = step;
      this.kind = kind;
      this.duration = duration;
      this.reset();
   }

   void reset() {
      this.elapsed = 0;
   }

   public void apply() {
      TileGrid map = Game.mainView.map;
      RenderLayer layer = Game.mainView;
      int fromType;
      int toType;
      // Kinds 1 to 3 choose fixed pairs, and every other kind value falls through to the default
      // pair.
      switch(this.kind) {
      case 1:
         fromType = 139;
         toType = 138;
         break;
      case 2:
         fromType = 140;
         toType = 75;
         break;
      case 3:
         fromType = 149;
         toType = 42;
         break;
      default:
         fromType = 144;
         toType = 156;
      }

      // every tile of the source type on the map is swapped for the target type
      int column;
      for(column = 0; column < map.allocatedWidth; ++column) {
         for(int row = 0; row < map.allocatedHeight; ++row) {
            if (map.getType(column, row) == fromType) {
               map.setType(column, row, (char)203);
               // The fifth argument is 1024 plus a random extra, so it can differ from cell to
               // cell; the last argument is always 64.
               ReplaceEffectManager.add(layer, column, row, (char)fromType, (char)toType, 1024 + random.nextInt(64), 64);
            }
         }
      }

      Game.getCurrentLevel().boulders.replaceType((char)fromType, (char)toType);
      // Setting elapsed to duration makes the next updateAll remove this transformation, whatever
      // step is.
      this.elapsed = this.duration;
   }

   public void tick() {
      this.elapsed += this.step;
   }
}
