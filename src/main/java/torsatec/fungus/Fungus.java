/*
 * A queued fungus cell that converts after a random delay. FungusPool counts ticks and calls
 * update once ticks passes delay. If the cell still holds a fungus or spent type, update sets it
 * to 203 and queues a replace effect towards targetTile. Either way it then drops every spore on
 * the cell. reset serves both the constructor and the pool, which reuses retired objects.
 */
package torsatec.fungus;

import torsatec.Game;
import torsatec.effects.replace.ReplaceEffectManager;
import torsatec.levels.Level;
import torsatec.utilities.Check;
import torsatec.utilities.random.RandomSource;

public class Fungus {
   int x;
   int y;
   int targetTile;
   char ticks;
   char delay;
   /**
    * Shared by all fungi to randomise their delays.
    */
   static RandomSource random = new RandomSource();

   Fungus(int x, int y, int targetTile) {
      this.reset(x, y, targetTile);
   }

   void reset(int x, int y, int targetTile) {
      this.x = x;
      this.y = y;
      this.targetTile = targetTile;
      this.resetTimer();
      this.clearSporesAt(this.x, this.y);
   }

   void resetTimer() {
      Level level = Game.getCurrentLevel();
      // The delay is fungusDelay plus a random extra. ticks counts up from 0 in FungusPool.update
      // until it passes this value.
      this.delay = (char)(level.fungusDelay + random.nextInt(level.fungusDelay));
      this.ticks = 0;
   }

   void clearSporesAt(int column, int row) {
      Check.check(column);
      Check.check(row);

      // drop every spore that sits on this cell
      int sporeIndex;
      // findSporeIndex is called again after each removal until it returns -1, so every spore on
      // the cell is removed, not just the first one found.
      do {
         if ((sporeIndex = SporeSpread.findSporeIndex(this.x, this.y)) >= 0) {
        	 SporeSpread.spores.removeUnordered(sporeIndex);
         }

      } while (sporeIndex >= 0);
   }

   void update() {
      char type;
      // Only a cell still showing fungus or spent is converted. Any other cell just has its spores
      // cleared.
      if(SporeSpread.isFungusOrSpent(type = Game.levelMap.getType(this.x, this.y))) {
         Game.levelMap.setType(this.x, this.y, (char)203);
         ReplaceEffectManager.add(Game.mainView, this.x, this.y, type, (char)this.targetTile, 512, 16);
      }

      this.clearSporesAt(this.x, this.y);
   }
}
