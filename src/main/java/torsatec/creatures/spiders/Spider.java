/*
 * Animates and steers a spider whose heading runs through twenty steps. onTick draws one of six
 * frames, mirrored by quarter turn. move acts only where isTileInside accepts the position: the
 * spider walks if the cardinal side it faces is open, and otherwise stops and rotates a step at a
 * time until it is. Touching an unfinished player explodes the player.
 */
package torsatec.creatures.spiders;

import torsatec.Game;
import torsatec.creatures.base.Creature;
import torsatec.creatures.base.CreatureKind;
import torsatec.images.PixelImage;
import torsatec.images.SpriteLibrary;
import torsatec.renderer.Renderer;
import torsatec.repton.ReptonPlayer;
import torsatec.repton.SessionManager;
import torsatec.utilities.random.RandomSource;

public class Spider extends Creature {
   /**
    * Turn step of -1, 0 or +1 used while blocked; reset to zero on walking so the next blockage
    * draws afresh.
    */
   public int turnDirection;
   private static RandomSource random = new RandomSource();

   public Spider(int x, int y, int speed, CreatureKind kind) {
      super(x, y, speed, kind);
   }

   public void setSize() {
      super.width = 32;
      super.height = 32;
   }

   public void onTick() {
      PixelImage image;
      // The frame index is the heading's distance from 0 or 10: heading 7 gives 10 - 7 = 3.
      // Headings outside 0..19 throw.
      switch(super.direction) {
      case 0:
      case 10:
         image = SpriteLibrary.spiderFrames[0];
         break;
      case 1:
      case 9:
      case 11:
      case 19:
         image = SpriteLibrary.spiderFrames[1];
         break;
      case 2:
      case 8:
      case 12:
      case 18:
         image = SpriteLibrary.spiderFrames[2];
         break;
      case 3:
      case 7:
      case 13:
      case 17:
         image = SpriteLibrary.spiderFrames[3];
         break;
      case 4:
      case 6:
      case 14:
      case 16:
         image = SpriteLibrary.spiderFrames[4];
         break;
      case 5:
      case 15:
         image = SpriteLibrary.spiderFrames[5];
         break;
      default:
         throw new RuntimeException("error");
      }

      this.setSizeFromImage(image);
      int drawX = super.x + 32 - (super.width >> 1);
      int drawY = super.y + 32 - (super.height >> 1);
      // direction/5 is the quarter: heading 7 is quarter 1 and is drawn mirrored on Y.
      switch(super.direction / 5 & 3) {
      case 0:
         Renderer.drawImageScaled(drawX, drawY, image);
         break;
      case 1:
         Renderer.drawImageSourceMirrorY(drawX, drawY, image);
         break;
      case 2:
         Renderer.drawImageSourceFlipBoth(drawX, drawY, image);
         break;
      case 3:
         Renderer.drawImageSourceMirrorX(drawX, drawY, image);
         break;
      default:
         throw new RuntimeException("error");
      }

   }

   public void move() {
      if(Game.board.isTileInside(super.x, super.y)) {
         int column = Game.board.screenToTileX(super.x);
         int row = Game.board.screenToTileY(super.y);
         openUp = Creature.isOpen(column, row, 0, -1);
         openDown = Creature.isOpen(column, row, 0, 1);
         openLeft = Creature.isOpen(column, row, -1, 0);
         openRight = Creature.isOpen(column, row, 1, 0);
         // direction runs 0..19; 0, 5, 10 and 15 face up, right, down and left
         byte canMove = 0;
         if(super.direction == 0 && openUp) {
            canMove = 1;
         }

         if(super.direction == 5 && openRight) {
            canMove = 1;
         }

         if(super.direction == 10 && openDown) {
            canMove = 1;
         }

         if(super.direction == 15 && openLeft) {
            canMove = 1;
         }

         if(canMove != 0) {
            // Only headings 0, 5, 10 and 15 reach here, and >>2 turns them into step-table indexes
            // 0 to 3.
            super.velX = dirDx[super.direction >> 2] * super.speed;
            super.velY = dirDy[super.direction >> 2] * super.speed;
            this.turnDirection = 0;
         } else {
            super.velX = 0;
            super.velY = 0;
            if(this.turnDirection == 0) {
               // Each unsigned shift gives 0 or 1, so the result is -1, 0 or +1; a zero leaves the
               // spider still and is redrawn next tick.
               this.turnDirection = (random.nextInt() >>> 31) - (random.nextInt() >>> 31);
            }

            // Turns on three frames in four and wraps within 0..19: 19 + 1 becomes 0, 0 - 1
            // becomes 19.
            if((Renderer.frameCount & 3) != 0) {
               super.direction += this.turnDirection;
               if(super.direction >= 20) {
                  super.direction -= 20;
               }

               if(super.direction < 0) {
                  super.direction += 20;
               }
            }
         }
      }

      if(this.overlapsPlayer()) {
         ReptonPlayer player = SessionManager.sessions[0].player;
         if(!player.finished) {
            player.explodeAt();
            this.markBlocked();
         }
      }

      this.checkEdges();
      // Applied even when the tile test was skipped, so the velocity from the last aligned tick
      // carries the spider between tiles.
      super.x += super.velX;
      super.y += super.velY;
   }
}
