/*
 * Manages the list of growing spores. seedFromMap puts a spore on each fungus cell that borders a
 * type 42 cell. trySpread puts one on a type 42 cell next to a fungus cell that has no spore.
 * updateAll advances each spore and animates growth into neighbouring fungus cells over eight
 * frames. When progress passes duration, the spore's cell becomes fungus, a neighbouring type 208
 * cell triggers the player's explosion, type 42 neighbours get new spores of the same kind, and
 * the spore is removed. A new spore marks its cell spent, so findSporeIndex can find it.
 */
package torsatec.fungus;

import torsatec.Game;
import torsatec.images.PixelImage;
import torsatec.images.TileRenderer;
import torsatec.map.TileGrid;
import torsatec.renderer.Renderer;
import torsatec.repton.SessionManager;
import torsatec.utilities.Check;
import torsatec.utilities.collections.ObjectList;

public class SporeSpread {
   /**
    * Shared with Fungus.clearSporesAt, which removes entries by the index findSporeIndex returns.
    */
   static ObjectList spores = new ObjectList();

   static void clearAll() {
      spores.size = 0;
   }

   public static void seedFromMap(TileGrid map) {
      clearAll();
      short width = (short)map.width;
      short height = (short)map.height;

      // Columns and rows are walked from width - 1 and height - 1 down to 0.
      for(short column = width; --column >= 0; ) {
         for(short row = height; --row >= 0; ) {
            if(isFungusChar(map.getType(column, row)) && (map.getType(column + 1, row) == 42 || map.getType(column - 1, row) == 42 || map.getType(column, row + 1) == 42 || map.getType(column, row - 1) == 42)) {
               // Seeded spores always get kind 'P', whatever the fungus type of the cell.
               spawnSpore(column, row, 'P');
            }
         }
      }

   }

   public static void spawnSpore(short x, short y, char kind) {
      Spore spore = new Spore(x, y, kind);
      spores.add(spore);
      // The cell is marked spent only after the spore has been added.
      spore.markSpent();
   }

   public static void trySpread(int x, int y) {
      if(Game.levelMap.getType(x, y) == 42) {
         char neighbour;
         // The else-if chain checks east, west, south and north in that order. The first neighbour
         // that is a fungus type decides the outcome: if it already has a spore, no spore is
         // placed, even when a later neighbour would qualify.
         if(isFungusChar(neighbour = Game.levelMap.getType(x + 1, y))) {
            if(!hasSporeAt(x + 1, y)) {
               spawnSpore((short)x, (short)y, neighbour);
            }

         } else if(isFungusChar(neighbour = Game.levelMap.getType(x - 1, y))) {
            if(!hasSporeAt(x - 1, y)) {
               spawnSpore((short)x, (short)y, neighbour);
            }

         } else if(isFungusChar(neighbour = Game.levelMap.getType(x, y + 1))) {
            if(!hasSporeAt(x, y + 1)) {
               spawnSpore((short)x, (short)y, neighbour);
            }

         } else if(isFungusChar(neighbour = Game.levelMap.getType(x, y - 1)) && !hasSporeAt(x, y - 1)) {
            spawnSpore((short)x, (short)y, neighbour);
         }

      }
   }

   static void explodeIfPlayer(char type) {
      if(type == 208) {
         SessionManager.sessions[0].player.explodeAt();
      }

   }

   /**
    * When the cell to the north is a fungus type, frames 0 and 7 clear its bit 4 edge if that bit
    * is still set, and redraw above the spore. Every frame then draws that frame's mask over the
    * spore's cell. The other three grow methods work the same way, each with the neighbour's edge
    * bit that faces the spore.
    */
   static void growNorth(Spore spore, int frame) {
      char raw;
      if(isFungusChar((char)((raw = Game.levelMap.getRaw(spore.x, spore.y - 1)) & TileGrid.typeMask))) {
         if((raw & 4) != 0 && (frame == 0 || frame == 7)) {
            Game.levelMap.setRaw(spore.x, spore.y - 1, (char)(raw & -5));
            if(Game.board.touchesTile(spore.x, spore.y - 1)) {
               Renderer.redrawAboveCell(spore.x, spore.y, 16);
               Renderer.resetClip();
            }
         }

         if(Game.board.touchesTile(spore.x, spore.y)) {
            PixelImage mask = TileRenderer.getMaskImage(frame);
            Renderer.drawImage(Game.board.tileToScreenX(spore.x), Game.board.tileToScreenY(spore.y), mask);
         }
      }

   }

   static void growSouth(Spore spore, int frame) {
      char raw;
      if(isFungusChar((char)((raw = Game.levelMap.getRaw(spore.x, spore.y + 1)) & TileGrid.typeMask))) {
         if((raw & 1) != 0 && (frame == 0 || frame == 7)) {
            Game.levelMap.setRaw(spore.x, spore.y + 1, (char)(raw & -2));
            if(Game.board.touchesTile(spore.x, spore.y + 1)) {
               Renderer.redrawBelowCell(spore.x, spore.y, 16);
               Renderer.resetClip();
            }
         }

         if(Game.board.touchesTile(spore.x, spore.y)) {
            PixelImage mask = TileRenderer.getMaskImage(frame);
            // The south side draws the same mask as north mirrored vertically. West uses the
            // alternate mask, and east draws it mirrored horizontally.
            Renderer.drawImageMirrorY(Game.board.tileToScreenX(spore.x), Game.board.tileToScreenY(spore.y), mask);
         }
      }

   }

   static void growWest(Spore spore, int frame) {
      char raw;
      if(isFungusChar((char)((raw = Game.levelMap.getRaw(spore.x - 1, spore.y)) & TileGrid.typeMask))) {
         if((raw & 2) != 0 && (frame == 0 || frame == 7)) {
            Game.levelMap.setRaw(spore.x - 1, spore.y, (char)(raw & -3));
            if(Game.board.touchesTile(spore.x - 1, spore.y)) {
               Renderer.redrawLeftCell(spore.x, spore.y, 16);
               Renderer.resetClip();
            }
         }

         if(Game.board.touchesTile(spore.x, spore.y)) {
            PixelImage mask = TileRenderer.getAltMaskImage(frame);
            Renderer.drawImage(Game.board.tileToScreenX(spore.x), Game.board.tileToScreenY(spore.y), mask);
         }
      }

   }

   static void growEast(Spore spore, int frame) {
      char raw;
      if(isFungusChar((char)((raw = Game.levelMap.getRaw(spore.x + 1, spore.y)) & TileGrid.typeMask))) {
         if((raw & 8) != 0 && (frame == 0 || frame == 7)) {
            Game.levelMap.setRaw(spore.x + 1, spore.y, (char)(raw & -9));
            if(Game.board.touchesTile(spore.x + 1, spore.y)) {
               Renderer.redrawRightCell(spore.x, spore.y, 16);
               Renderer.resetClip();
            }
         }

         if(Game.board.touchesTile(spore.x, spore.y)) {
            PixelImage mask = TileRenderer.getAltMaskImage(frame);
            Renderer.drawImageMirrorX(Game.board.tileToScreenX(spore.x), Game.board.tileToScreenY(spore.y), mask);
         }
      }

   }

   /**
    * A linear search from the end of the list that returns true at the first spore on exactly x,
    * y.
    */
   public static boolean hasSporeAt(int x, int y) {
      int index = spores.size;

      Spore spore;
      do {
         if(--index < 0) {
            return false;
         }
      } while((spore = (Spore)spores.get(index)).x != x || spore.y != y);

      return true;
   }

   public static void updateAll() {
      int count;
      if((count = spores.size) > 0) {
         int index = count;

         while(true) {
            if(--index < 0) {
               break;
            }

            Spore spore;
            // Since the test is greater-than, a spore with duration 64 converts on its 66th call,
            // after progress has counted up to 65.
            if((spore = (Spore)spores.get(index)).progress > spore.duration) {
               spore.turnToFungus();
               char neighbour;
               // The explode check runs on every neighbour before the type 42 check for spreading.
               explodeIfPlayer(neighbour = Game.levelMap.getType(spore.x + 1, spore.y));
               if(canReceiveSpore(neighbour, spore.kind)) {
                  spawnSpore((short)(spore.x + 1), spore.y, spore.kind);
               }

               explodeIfPlayer(neighbour = Game.levelMap.getType(spore.x - 1, spore.y));
               if(canReceiveSpore(neighbour, spore.kind)) {
                  spawnSpore((short)(spore.x - 1), spore.y, spore.kind);
               }

               explodeIfPlayer(neighbour = Game.levelMap.getType(spore.x, spore.y + 1));
               if(canReceiveSpore(neighbour, spore.kind)) {
                  spawnSpore(spore.x, (short)(spore.y + 1), spore.kind);
               }

               explodeIfPlayer(neighbour = Game.levelMap.getType(spore.x, spore.y - 1));
               if(canReceiveSpore(neighbour, spore.kind)) {
                  spawnSpore(spore.x, (short)(spore.y - 1), spore.kind);
               }

               spores.removeUnordered(index);
            } else {
               Game.levelMap.getType(spore.x, spore.y);
               // progress is split into 32 stages; every fourth stage advances the growth frame
               int stage = (spore.progress << 5) / spore.duration;
               ++spore.progress;
               if((spore.progress << 5) / spore.duration != stage) {
                  switch(stage) {
                     case 0:
                     case 4:
                     case 8:
                     case 12:
                     case 16:
                     case 20:
                     case 24:
                     case 28:
                        stage >>= 2;
                        growNorth(spore, stage);
                        growEast(spore, stage);
                        growWest(spore, stage);
                        growSouth(spore, stage);
                     default:
                  }
               }
            }
         }
      }

   }

   static boolean canReceiveSpore(char type, char kind) {
      Check.check(kind);
      // kind does not affect the result. Only a type 42 cell can receive a spore.
      return type == 42;
   }

   /**
    * Uses the same 'P' to '_' range as FungusPool.isFungusChar.
    */
   public static boolean isFungusChar(char type) {
      return type >= 'P' && type <= '_';
   }

   public static boolean isFungusOrSpent(char type) {
      return type == 'Ñ' || isFungusChar(type);
   }

   /**
    * Returns -1 without searching unless the cell is a fungus or spent type. Because a new spore
    * marks its cell spent, the spores that Fungus.clearSporesAt looks for stay findable here.
    */
   static int findSporeIndex(int x, int y) {
      Spore spore;
      if(isFungusOrSpent(Game.levelMap.getType(x, y))) {
         int index = spores.size;

         do {
            if(--index < 0) {
               return -1;
            }
         } while((spore = (Spore)spores.get(index)).x != x || spore.y != y);

         return index;
      } else {
         return -1;
      }
   }
}
