/*
 * Runs a creature, built on the spider's twenty-step heading, that wanders over '*' tiles and
 * turns each one it leaves into its trail character. Whenever turnStep is zero, as after a step,
 * it picks a random open neighbour as its target. It rotates toward the target the shorter way on
 * three frames in four and walks only once it faces it. The chosen flag gates drawing: it is set
 * on the first successful pick and cleared when no neighbour is open.
 */
package torsatec.creatures.trailers;

import torsatec.Game;
import torsatec.creatures.spiders.Spider;
import torsatec.effects.replace.ReplaceEffectManager;
import torsatec.images.PixelImage;
import torsatec.images.SpriteLibrary;
import torsatec.renderer.Renderer;
import torsatec.utilities.random.RandomSource;

public class WallTrailer extends Spider {
   TrailSymbol trailSymbol;
   int turnStep = 0;
   static RandomSource random = new RandomSource();
   /**
    * Heading 0, 5, 10 or 15 that the trailer is turning toward; kept when no neighbour is open.
    */
   int targetDirection;
   boolean chosen;

   WallTrailer(int x, int y, int speed, TrailSymbol trailSymbol) {
      super(x, y, speed, trailSymbol);
      this.trailSymbol = trailSymbol;
   }

   public void setSize() {
      super.width = 64;
      super.height = 64;
   }

   public void reset() {
      super.reset();
      // Set after super.reset so this character is the one left in place.
      super.trailChar = 'Ë';
   }

   public void draw() {
      if(this.chosen) {
         super.draw();
      }

   }

   public void onTick() {
      PixelImage image;
      // Same heading-to-frame and quarter-mirroring scheme as Spider.onTick, using tortoise
      // images.
      switch(super.direction) {
      case 0:
      case 10:
         image = SpriteLibrary.tortoise0;
         break;
      case 1:
      case 9:
      case 11:
      case 19:
         image = SpriteLibrary.tortoise1;
         break;
      case 2:
      case 8:
      case 12:
      case 18:
         image = SpriteLibrary.tortoise2;
         break;
      case 3:
      case 7:
      case 13:
      case 17:
         image = SpriteLibrary.tortoise0Rotated;
         break;
      case 4:
      case 6:
      case 14:
      case 16:
         image = SpriteLibrary.tortoise1Mirrored;
         break;
      case 5:
      case 15:
         image = SpriteLibrary.tortoise2Mirrored;
         break;
      default:
         throw new RuntimeException();
      }

      this.setSizeFromImage(image);
      int drawX = super.x + 32 - (super.width >> 1);
      int drawY = super.y + 32 - (super.height >> 1);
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
         throw new RuntimeException();
      }

   }

   /**
    * Gives -1, 0 or 1, used to find the tile behind a moving trailer.
    */
   int sign(int value) {
      return value == 0?0:(value > 0?1:-1);
   }

   public void move() {
      if(Game.board.isTileInside(super.x, super.y)) {
         int column = Game.board.screenToTileX(super.x);
         int row = Game.board.screenToTileY(super.y);
         // A nonzero velocity means the last tick was a step; moving right (velX > 0) gives sign
         // 1, so column - 1 is the tile behind, and only a '*' tile (42) becomes trail.
         if((super.velX | super.velY) != 0) {
            // the tile just left behind becomes part of the trail
            if(Game.mainView.map.getType(column - this.sign(super.velX), row - this.sign(super.velY)) == 42) {
               Game.mainView.map.setType(column - this.sign(super.velX), row - this.sign(super.velY), super.trailChar);
               ReplaceEffectManager.add(Game.mainView, column - this.sign(super.velX), row - this.sign(super.velY), super.trailChar, this.trailSymbol.symbol, 512, 52);
            }

            // Having just stepped, the trailer draws a new target this tick.
            this.turnStep = 0;
         }

         openUp = isOpen(column, row, 0, -1);
         openDown = isOpen(column, row, 0, 1);
         openLeft = isOpen(column, row, -1, 0);
         openRight = isOpen(column, row, 1, 0);
         if(this.turnStep == 0) {
            int openCount = 0;
            if(openUp) {
               ++openCount;
            }

            if(openRight) {
               ++openCount;
            }

            if(openDown) {
               ++openCount;
            }

            if(openLeft) {
               ++openCount;
            }

            if(openCount > 0) {
               // picks one of the open neighbours at random as the target direction
               int pick = random.nextInt(openCount);
               // pick counts down through the open sides in the order up, right, down, left: with
               // only right and down open and pick 1, right consumes it and down becomes the
               // target. The last test needs no decrement.
               if(openUp && pick-- == 0) {
                  this.targetDirection = 0;
               }

               if(openRight && pick-- == 0) {
                  this.targetDirection = 5;
               }

               if(openDown && pick-- == 0) {
                  this.targetDirection = 10;
               }

               if(openLeft && pick == 0) {
                  this.targetDirection = 15;
               }

               // The first successful pick turns drawing on and draws once straight away.
               if(!this.chosen) {
                  this.chosen = true;
                  this.draw();
               }
            } else {
               this.turnStep = 0;
               this.chosen = false;
            }
         }

         int turnDistance;
         if((turnDistance = this.targetDirection - super.direction) < 0) {
            turnDistance += 20;
         }

         if(turnDistance != 0) {
            // turnDistance is the clockwise step count mod 20; under 10 turns clockwise, else
            // anticlockwise. Target 15 from heading 0 gives 15, so it turns -1 through 19 to 15 in
            // five steps.
            this.turnStep = turnDistance < 10?1:-1;
         } else {
            this.turnStep = 0;
         }

         boolean canMove = false;
         // turnStep is zero only when the heading equals the target, so the trailer walks only
         // when facing its target and that side is open.
         if(this.turnStep == 0) {
            if(super.direction == 0 && openUp) {
               canMove = true;
            }

            if(super.direction == 5 && openRight) {
               canMove = true;
            }

            if(super.direction == 10 && openDown) {
               canMove = true;
            }

            if(super.direction == 15 && openLeft) {
               canMove = true;
            }
         }

         if(canMove) {
            super.velX = dirDx[super.direction >> 2] * super.speed;
            super.velY = dirDy[super.direction >> 2] * super.speed;
            this.turnStep = 0;
         } else {
            super.velX = 0;
            super.velY = 0;
            // Otherwise it waits and turns one step on three frames in four, wrapping within
            // 0..19.
            if((Renderer.frameCount & 3) != 0) {
               super.direction += this.turnStep;
               if(super.direction >= 20) {
                  super.direction -= 20;
               }

               if(super.direction < 0) {
                  super.direction += 20;
               }
            }
         }
      }

      this.checkEdges();
      super.x += super.velX;
      super.y += super.velY;
   }

   /**
    * '*', 208, the kind's symbol and the trail character are passable; every other tile counts as
    * wall.
    */
   public boolean isWall(int column, int row) {
      char tile;
      if((tile = Game.levelMap.getType(column, row)) == '*') {
         return false;
      } else if(tile == 208) {
         return false;
      } else if(tile == this.trailSymbol.symbol) {
         return false;
      } else {
         return tile != super.trailChar;
      }
   }

   /**
    * Only '*' tiles are open. move calls this rather than Creature.isOpen, so the trail it lays
    * closes the way back.
    */
   public static boolean isOpen(int column, int row, int dx, int dy) {
      return Game.levelMap.getType(column + dx, row + dy) == '*';
   }
}
