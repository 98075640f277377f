/*
 * Drives the ambient twinkle and bubble effects: clearEffects and updateEffects forward to the two
 * effect managers, and spawnSparkles, outside editor mode, tries twelve random tiles in view and
 * starts a twinkle or bubble at a random solid pixel of animated ones. The first session's player
 * bounding box serves as the tile size, and twinkle colours come from the static block.
 */
package torsatec.effects;

import java.awt.Color;

import torsatec.Game;
import torsatec.creatures.base.BoundingBox;
import torsatec.effects.bubbles.BubbleEffects;
import torsatec.effects.twinkles.TwinkleEffects;
import torsatec.fungus.SporeSpread;
import torsatec.map.MapQueries;
import torsatec.objects.ObjectCatalog;
import torsatec.objects.properties.PropertyConstants;
import torsatec.repton.SessionManager;
import torsatec.utilities.random.RandomSource;

public class AmbientEffects
{
  /**
   * Shared generator for choosing tiles and pixel offsets.
   */
  static RandomSource random = new RandomSource();

  static final Color whiteColor;
  static final Color greenTint;
  static final Color redTint;

  public static final void clearEffects()
  {
    BubbleEffects.reset();
    TwinkleEffects.clear();
  }

  public static void updateEffects()
  {
    BubbleEffects.update();
    TwinkleEffects.update();
  }

  public static void spawnSparkles()
  {
    if( Game.editorMode )
    {
      return;
    }

    int tileX;
    int tileY;
    final BoundingBox box;

    box = SessionManager.sessions[0].player;

    tileX = Game.board.screenToTileX( Game.board.originX );
    tileY = Game.board.screenToTileY( Game.board.originY );

    // Adding the box size minus one rounds the far view edge up, so a partly visible last column
    // and row can be picked.
    int maxTileX = Game.board.screenToTileX( Game.board.originX + Game.board.viewWidth + box.width - 1 );
    int maxTileY = Game.board.screenToTileY( Game.board.originY + Game.board.viewHeight + box.height - 1 );

    int columns = maxTileX - tileX;
    int rows = maxTileY - tileY;

    // Each of the twelve attempts may find nothing; a tile that is not animated or an empty pixel
    // just uses up an attempt.
    for( int i = 0; i < 12; ++i )
    {
      int cellX = tileX + random.nextInt( columns );
      int cellY = tileY + random.nextInt( rows );

      char ch = Game.levelMap.getType( cellX, cellY );

      if( ObjectCatalog.getPropertySet( ch ).containsAll( PropertyConstants.animated ) )
      {
        int innerX;
        int innerY;
        if( !MapQueries.isTileEmpty(
                    ObjectCatalog.getObject( ch ),
                    innerX = random.nextInt( box.width ),
                    innerY = random.nextInt( box.height ) ) )
        {
          int pixelX = innerX + Game.board.tileToScreenX( cellX );
          int pixelY = innerY + Game.board.tileToScreenY( cellY );

          boolean special = ch == 'K' | ch == 'M' | ( ch >= '\234' && ch <= '\241' );

          if( special )
          {
            Color color;

            color = greenTint;

            if( ch == 'K' )
            {
              color = whiteColor;
            }

            if( ch == 'M' )
            {
              color = redTint;
            }

            // On rows divisible by four, a twinkle with argument 3 is added, plus one with
            // argument 2 when bit 2 of pixelX is clear: pixelX 130, pixelY 8 gives both, pixelX
            // 132 only the first.
            if( ( pixelY & 3 ) == 0 )
            {
              TwinkleEffects.spawn( pixelX, pixelY, 3, color );

              if( ( pixelX & 4 ) == 0 )
              {
                TwinkleEffects.spawn( pixelX, pixelY, 2, color );
              }
            }
            else
            {
              TwinkleEffects.spawn( pixelX, pixelY, 2, color );
            }
          }
          else if( SporeSpread.isFungusChar( ch ) )
          {
            BubbleEffects.spawn( pixelX, pixelY, 0 );
          }
          else if( ch == '\u00b8' )
          {
            if( Game.levelMap.getType( cellX, cellY - 1 ) == '*' )
            {
              boolean occluded = true;

              // Masking with width minus one gives the offset within a power-of-two-wide tile;
              // with width 64, pixelX 70 gives 6, which is at most 9, so a non-'*' cell above-left
              // clears the flag.
              if( ( pixelX & box.width - 1 ) <= 9
                  && Game.levelMap.getType( cellX - 1, cellY - 1 ) != '*' )
              {
                occluded = false;
              }

              if( ( pixelX & box.width - 1 ) >= 54
                  && Game.levelMap.getType( cellX + 1, cellY - 1 ) != '*' )
              {
                occluded = false;
              }

              // The bubble starts only when neither edge test cleared the flag: the pixel is
              // mid-tile, or the cell above on that side is also '*'.
              if( occluded )
              {
                // Clearing the low six bits snaps y down to a multiple of 64, so 200 becomes 192.
                BubbleEffects.spawn( pixelX, pixelY & ~63, 1 );
              }
            }
          }
        }
      }
    }
  }

  static
  {
    // greenTint is 0xC0FFC0 and redTint is 0xFF8080.
    whiteColor = Color.white;
    greenTint = new Color( 12648384 );
    redTint = new Color( 16744576 );
  }
}
