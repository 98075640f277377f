/*
 * A spore sitting on a map cell. SporeSpread counts progress up to a random duration and then
 * calls turnToFungus. spawnSpore calls markSpent as soon as the spore is created, so the cell
 * reads as spent while the spore grows. turnToFungus writes a fungus type whose four low bits
 * record which edges do not border fungus.
 */
package torsatec.fungus;

import torsatec.Game;
import torsatec.renderer.Renderer;
import torsatec.utilities.random.RandomSource;

public class Spore {
   public short x;
   public short y;
   public char kind;
   public char progress;
   public char duration;
   private static RandomSource random = new RandomSource();

   Spore(short x, short y, char kind) {
      this.x = x;
      this.y = y;
      this.kind = kind;
      this.resetTimer();
   }

   final void resetTimer() {
      // duration is 64 plus a random extra, and progress counts up from 0.
      this.duration = (char)(64 + random.nextInt(128));
      this.progress = 0;
   }

   final void turnToFungus() {
      // bits 1, 2, 4 and 8 stand for the north, east, south and west edges
      int flags = Game.levelMap.getFlags(this.x, this.y) | 95;
      if(SporeSpread.isFungusOrSpent(Game.levelMap.getType(this.x, this.y - 1))) {
         flags &= -2;
      }

      if(SporeSpread.isFungusOrSpent(Game.levelMap.getType(this.x + 1, this.y))) {
         flags &= -3;
      }

      if(SporeSpread.isFungusOrSpent(Game.levelMap.getType(this.x, this.y + 1))) {
         flags &= -5;
      }

      if(SporeSpread.isFungusOrSpent(Game.levelMap.getType(this.x - 1, this.y))) {
         flags &= -9;
      }

      Game.levelMap.setType(this.x, this.y, (char)flags);
      // The cell is redrawn only if it touches the board's visible area.
      if(Game.board.touchesTile(this.x, this.y)) {
         Renderer.redrawCell(this.x, this.y);
         Renderer.resetClip();
      }

   }

   final void markSpent() {
      Game.levelMap.setType(this.x, this.y, 'Ñ');
   }
}
