/*
 * A growable array of Fungus objects that spreads conversion across linked fungus cells. On each
 * update, any fungus whose delay has passed converts its cell, queues a new fungus for each of its
 * four neighbours that is fungus or spent, and is removed. Removed objects are swapped to the end
 * of the array and kept there, and add reuses them through reset. init must run before add or
 * update, and count never exceeds maxCount.
 */
package torsatec.fungus;

import torsatec.Game;
import torsatec.utilities.Check;

public class FungusPool {
   Fungus[] fungi;
   /**
    * A static scratch reference, used only while grow builds the larger array.
    */
   static Fungus[] grownPool;
   static Fungus swap;
   static int maxCount = 512;
   int count;
   int capacity;

   public void init() {
      this.capacity = 16;
      this.fungi = new Fungus[this.capacity];
      this.count = 0;
   }

   public void add(int x, int y, int targetTile) {
      // At 512 entries further adds are dropped silently.
      if (this.count < maxCount) {
         if (this.count >= this.capacity) {
            this.grow();
         }

         // Slots past count may hold an object retired by removeAt, which is reset instead of
         // being reallocated.
         if (this.fungi[this.count] == null) {
            this.fungi[this.count] = new Fungus(x, y, targetTile);
         } else {
            this.fungi[this.count].reset(x, y, targetTile);
         }

         ++this.count;
      }
   }

   public void addIfFungusTile(int x, int y, int targetTile) {
      if (isFungusOrSpent(Game.levelMap.getType(x, y))) {
         this.add(x, y, targetTile);
      }

   }

   void grow() {
      // Capacity grows 16 at a time: 16, 32, 48, and so on.
      grownPool = new Fungus[this.capacity + 16];
      System.arraycopy(this.fungi, 0, grownPool, 0, this.capacity);

      this.fungi = grownPool;
      this.capacity += 16;
   }

   public void update() {
      if (this.count > 0) {
         // The walk runs downward and add appends at count, so fungi added during this call sit
         // above index and wait until the next update.
         int index = this.count;

         while(true) {
            if (--index < 0) {
               break;
            }

            Fungus active = this.fungi[index];
            // ticks is incremented after the comparison. With delay 10 the fungus fires on the 12th
            // call, when ticks reads 11.
            if (active.ticks++ > active.delay) {
               active.update();
               // The test depends only on the neighbour's type, so a neighbour already in the pool
               // can be added again.
               if (isFungusTileAt(Game.levelMap.getType(active.x + 1, active.y), active.targetTile)) {
                  this.add((short)(active.x + 1), active.y, active.targetTile);
               }

               if (isFungusTileAt(Game.levelMap.getType(active.x - 1, active.y), active.targetTile)) {
                  this.add((short)(active.x - 1), active.y, active.targetTile);
               }

               if (isFungusTileAt(Game.levelMap.getType(active.x, active.y + 1), active.targetTile)) {
                  this.add(active.x, (short)(active.y + 1), active.targetTile);
               }

               if (isFungusTileAt(Game.levelMap.getType(active.x, active.y - 1), active.targetTile)) {
                  this.add(active.x, (short)(active.y - 1), active.targetTile);
               }

               this.removeAt(index);
            }
         }
      }

   }

   public void removeAt(int index) {
      // Swapping rather than overwriting keeps the removed object in the array so add can reuse
      // it.
      if (index != this.count - 1) {
         swap = this.fungi[index];
         this.fungi[index] = this.fungi[this.count - 1];
         this.fungi[this.count - 1] = swap;
      }

      --this.count;
   }

   static boolean isFungusTileAt(char type, int targetTile) {
      Check.check(targetTile);
      return isFungusOrSpent(type);
   }

   static boolean isFungusChar(char type) {
      // Fungus types are the 16 chars from 'P' to '_' inclusive.
      return type >= 'P' && type <= '_';
   }

   static boolean isFungusOrSpent(char type) {
      return type == 'Ñ' || isFungusChar(type);
   }
}
