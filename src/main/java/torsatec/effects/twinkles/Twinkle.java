/*
 * A short point effect drawn around x, y in one of four styles, using whatever colour is set on
 * the renderer's graphics. life starts at 13 and tick lowers it by one. The lookup tables are
 * indexed by life, so draw needs life between 0 and 12, which TwinkleEffects ensures by ticking
 * before it draws. Style 0 fills one pixel and style 1 a rectangle sized from life. Style 2 plots
 * a plus and style 3 a cross of four points, drawn while life is above 6 and erased after that.
 */
package torsatec.effects.twinkles;

import java.awt.Color;

import torsatec.renderer.Renderer;
import torsatec.utilities.random.RandomSource;

public class Twinkle {
   int x;
   int y;
   /**
    * The first tick happens before the first draw, so draw sees life going from 12 down to 0.
    */
   int life;
   int style;
   Color color;

   static {
      new RandomSource();
   }

   /**
    * Indexed by life >> 2. Life 12 gives index 3, a 2 by 1 rectangle; life 3 or less gives index
    * 0, which is empty.
    */
   static final int[] starWidths = new int[]{0, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5};
   static final int[] starHeights = new int[]{0, 0, 1, 1, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5};
   /**
    * Indexed directly by life. While drawing (life 12 to 7) the points move out from 0 to 5; while
    * erasing (life 6 to 0) the redraws move from 5 back to 0.
    */
   static final int[] crossOffsets = new int[]{0, 1, 2, 3, 4, 5, 5, 5, 4, 3, 2, 1, 0};
   static final int[] diagonalOffsets = new int[]{0, 1, 2, 3, 4, 4, 5, 4, 4, 3, 2, 1, 0};

   Twinkle(int x, int y, int style, Color color) {
      this.x = x;
      this.y = y;
      this.life = 13;
      this.style = style;
      this.color = color;
   }

   public void draw() {
      int left = this.x;
      int top = this.y;
      int offset;
      switch(this.style) {
      case 0:
         Renderer.fillRectWorld(left, top, left + 1, top + 1);
         return;
      case 1:
         // The rectangle grows right and down from x, y, and it shrinks as life falls.
         Renderer.fillRectWorld(left, top, left + starWidths[this.life >> 2], top + starHeights[this.life >> 2]);
         return;
      case 2:
         offset = crossOffsets[this.life];
         // first half of the life draws the points, the second half erases them
         if (this.life > 6) {
            Renderer.fillRectWorld(left + offset, top, left + offset + 1, top + 1);
            Renderer.fillRectWorld(left - offset, top, left - offset + 1, top + 1);
            Renderer.fillRectWorld(left, top + offset, left + 1, top + offset + 1);
            Renderer.fillRectWorld(left, top - offset, left + 1, top - offset + 1);
         } else {
        	Renderer.redrawRegion(left + offset, top, left + offset + 1, top + 1);
            Renderer.redrawRegion(left - offset, top, left - offset + 1, top + 1);
            Renderer.redrawRegion(left, top + offset, left + 1, top + offset + 1);
            Renderer.redrawRegion(left, top - offset, left + 1, top - offset + 1);
         }
         return;
      case 3:
         // Same draw-then-erase split as style 2, but with four diagonal points and their own
         // offset table.
         offset = diagonalOffsets[this.life];
         if (this.life > 6) {
            Renderer.fillRectWorld(left + offset, top + offset, left + offset + 1, top + offset + 1);
            Renderer.fillRectWorld(left - offset, top - offset, left - offset + 1, top - offset + 1);
            Renderer.fillRectWorld(left + offset, top - offset, left + offset + 1, top - offset + 1);
            Renderer.fillRectWorld(left - offset, top + offset, left - offset + 1, top + offset + 1);
         } else {
            Renderer.redrawRegion(left + offset, top + offset, left + offset + 1, top + offset + 1);
            Renderer.redrawRegion(left - offset, top - offset, left - offset + 1, top - offset + 1);
            Renderer.redrawRegion(left + offset, top - offset, left + offset + 1, top - offset + 1);
            Renderer.redrawRegion(left - offset, top + offset, left - offset + 1, top + offset + 1);
         }
         return;
      default:
         // Only styles 0 to 3 are valid.
         throw new RuntimeException("error");
      }
   }

   public void tick() {
      --this.life;
   }
}
