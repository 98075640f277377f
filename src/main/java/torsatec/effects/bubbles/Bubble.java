/*
 * Animates one bubble as a countdown driven by tick. At every eighth timer value it draws the next
 * frame centred on its position, and the centring size grows as the timer falls. At zero it
 * redraws the background over its area instead.
 */
package torsatec.effects.bubbles;

import torsatec.images.PixelImage;
import torsatec.images.SpriteLibrary;
import torsatec.renderer.Renderer;
import torsatec.utilities.random.RandomSource;

public class Bubble
{
  int posX;
  int posY;
  int timer;
  int kind;

  static PixelImage[] frames;
  static PixelImage[] topFrames;

  static final int[] normalSizes;
  static final int[] topSizes;

  Bubble( final int x, final int y, final int type )
  {
    this.posX = x;
    this.posY = y;
    // Kind 0 from 79: first drawn at 72 (index 9, frames[0], size 2), last at 8 (frames[8], size
    // 16), and at 0 a 17-pixel square is restored. Kind 1 from 71 starts at topFrames[0].
    this.timer = type == 0 ? 79 : 71;
    this.kind = type;
  }

  /**
   * Must run before animate, which indexes both arrays.
   */
  public static void loadFrames()
  {
    frames = new PixelImage[9];
    topFrames = new PixelImage[8];

    int i;

    for( i = 9; --i >= 0; )
    {
      frames[i] = SpriteLibrary.loadPng( "bubble" + i );
    }

    for( i = 8; --i >= 0; )
    {
      topFrames[i] = SpriteLibrary.loadPng( "bubble_top" + i );
    }
  }

  public void animate()
  {
    // Only redraw every eighth tick
    if( ( this.timer & 7 ) == 0 )
    {
      final int size;
      final int x;
      final int y;

      switch( this.kind )
      {
        case 0:
          size = normalSizes[ this.timer >>> 3 ];

          x = this.posX - ( size >> 1 );
          y = this.posY - ( size >> 1 );

          if( this.timer != 0 )
          {
            Renderer.drawImageScaled( x, y, frames[9 - ( this.timer >>> 3 )] );
          }
          else
          {
            Renderer.redrawRegion( x, y, x + size, y + size );
          }
          break;

        case 1:
          size = topSizes[ this.timer >>> 3 ];

          x = this.posX - ( size >> 1 );
          y = this.posY - ( size >> 1 );

          if( this.timer != 0 )
          {
            Renderer.drawImageScaled( x, y, topFrames[ 8 - ( this.timer >>> 3 ) ] );
          }
          else
          {
            // Only the upper half of the top bubble's square is restored: 19 wide, 9 high.
            Renderer.redrawRegion( x, y, x + size, y + ( size >> 1 ) );
          }
          break;
      }
    }
  }

  public void tick()
  {
    --this.timer;
  }

  static
  {
    new RandomSource();

    normalSizes = new int[] { 17, 16, 16, 14, 12, 10, 8, 6, 4, 2 };
    topSizes = new int[] { 19, 18, 16, 14, 12, 10, 8, 6, 4, 2 };
  }
}
