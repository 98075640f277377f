/*
 * Animates and steers a spirit over four headings: up, right, down and left. On aligned positions,
 * move first converts one tile type under the spirit and flags it blocked and despawned. It then
 * prefers turning left, else goes straight, else rotates clockwise in place. A run of four left
 * turns makes it pick a random heading. checkStuck blocks it after more than eight ticks with no
 * '*' tile at or beside the tested tile.
 */
package torsatec.creatures.spirits;

import torsatec.Game;
import torsatec.creatures.base.Creature;
import torsatec.creatures.base.CreatureKind;
import torsatec.effects.replace.ReplaceEffectManager;
import torsatec.images.PixelImage;
import torsatec.images.SpriteLibrary;
import torsatec.renderer.Renderer;
import torsatec.repton.SessionManager;
import torsatec.utilities.Check;
import torsatec.utilities.random.RandomSource;

public class Spirit extends Creature {
   /**
    * Consecutive left turns; a straight move clears it, and a blocked tick leaves it as is.
    */
   int turnCount = 0;
   /**
    * Consecutive ticks spent away from any '*' tile.
    */
   int stuckTicks = 0;
   static RandomSource random = new RandomSource();
   static final int[] stepX;
   static final int[] stepY;

   Spirit(int x, int y, int speed, CreatureKind kind) {
      super(x, y, speed, kind);
   }

   public void onTick() {
      PixelImage image = null;
      // age>>1 & 7 runs 0..7 and maps to frames 0,1,2,3,4,3,2,1, so the animation swings back and
      // forth; all eight cases set an image.
      switch(super.age >> 1 & 7) {
      case 0:
         image = SpriteLibrary.spirit0;
         break;
      case 1:
      case 7:
         image = SpriteLibrary.spirit1;
         break;
      case 2:
      case 6:
         image = SpriteLibrary.spirit2;
         break;
      case 3:
      case 5:
         image = SpriteLibrary.spirit3;
         break;
      case 4:
         image = SpriteLibrary.spirit4;
      }

      this.setSizeFromImage(image);
      Renderer.drawImageScaled(super.x + 32 - (super.width >> 1), super.y + 32 - (super.height >> 1), image);
   }

   public void setSize() {
      super.width = 32;
      super.height = 32;
   }

   public void move() {
      if(Game.board.isTileInside(super.x, super.y)) {
         int column = Game.board.screenToTileX(super.x);
         int row = Game.board.screenToTileY(super.y);
         // The spirit still finishes this tick's movement after being flagged.
         if(Game.levelMap.getType(column, row) == '\u0093') {
            Game.levelMap.setType(column, row, '\u00d2');
            ReplaceEffectManager.add(Game.mainView, column, row, '\u0093', 'K', 1024 + random.nextInt(64), 64);
            super.blocked = true;
            super.despawned = true;
         }

         openUp = isOpen(column, row, 0, -1);
         openDown = isOpen(column, row, 0, 1);
         openLeft = isOpen(column, row, -1, 0);
         openRight = isOpen(column, row, 1, 0);
         // turnCount stays at four or more until a straight move, so the heading is redrawn every
         // aligned tick until then; the draw may repeat the current heading.
         if(this.turnCount >= 4) {
            super.direction = random.nextInt(4);
         }

         // prefers turning left of the current heading, else keeps going straight
         boolean canMove = false;
         switch(super.direction) {
         case 0:
            if(openLeft) {
               super.direction = 3;
               canMove = true;
               ++this.turnCount;
            } else if(openUp) {
               canMove = true;
               this.turnCount = 0;
            }
            break;
         case 1:
            if(openUp) {
               super.direction = 0;
               canMove = true;
               ++this.turnCount;
            } else if(openRight) {
               canMove = true;
               this.turnCount = 0;
            }
            break;
         case 2:
            if(openRight) {
               super.direction = 1;
               canMove = true;
               ++this.turnCount;
            } else if(openDown) {
               canMove = true;
               this.turnCount = 0;
            }
            break;
         case 3:
            if(openDown) {
               super.direction = 2;
               canMove = true;
               ++this.turnCount;
            } else if(openLeft) {
               canMove = true;
               this.turnCount = 0;
            }
         }

         if(canMove) {
            super.velX = stepX[super.direction] * super.speed;
            super.velY = stepY[super.direction] * super.speed;
         } else {
            // Blocked both ways: rotates clockwise, 3 + 1 wrapping to 0, and waits.
            super.direction = super.direction + 1 & 3;
            super.velX = 0;
            super.velY = 0;
         }
      }

      if(this.overlapsPlayer()) {
         SessionManager.sessions[0].player.explodeAt();
      }

      this.checkStuck();
      super.age += super.ageStep;
      super.x += super.velX;
      super.y += super.velY;
   }

   /**
    * Open tiles are '*', 208 and the type that move converts; anything else is closed. move calls
    * this method, not Creature.isOpen.
    */
   public static boolean isOpen(int column, int row, int dx, int dy) {
      char tile = Game.levelMap.getType(column + dx, row + dy);
      if(tile == '*') {
         return true;
      } else if(tile == 208) {
         return true;
      } else if(tile == '\u0093') {
         return true;
      } else {
         return tile == '*';
      }
   }

   /**
    * Passes both coordinates to Check.check and always reports no wall.
    */
   public boolean isWall(int column, int row) {
      Check.check(column);
      Check.check(row);
      return false;
   }

   /**
    * True only when neither the tile nor any of its four neighbours has type 42, the '*'
    * character.
    */
   boolean isAwayFromSpace(int column, int row) {
      if(Game.levelMap.getType(column, row) == 42) {
         return false;
      } else if(Game.levelMap.getType(column + 1, row) == 42) {
         return false;
      } else if(Game.levelMap.getType(column - 1, row) == 42) {
         return false;
      } else if(Game.levelMap.getType(column, row + 1) == 42) {
         return false;
      } else {
         return Game.levelMap.getType(column, row - 1) != 42;
      }
   }

   void checkStuck() {
      // Uses the same offset as the drawing position in onTick, so the tile tested is the one
      // under the sprite's drawn origin.
      int column = Game.board.screenToTileX(super.x + 32 - (super.width >> 1));
      int row = Game.board.screenToTileY(super.y + 32 - (super.height >> 1));
      if(this.isAwayFromSpace(column, row)) {
         ++this.stuckTicks;
         // Blocks on the ninth consecutive tick away from '*'; any tick near one resets the count.
         if(this.stuckTicks > 8) {
            super.blocked = true;
         }
      } else {
         this.stuckTicks = 0;
      }

   }

   static {
      // Unit steps for headings 0..3, scaled by speed in move.
      stepX = new int[]{0, 1, 0, -1};
      stepY = new int[]{-1, 0, 1, 0};
   }
}
