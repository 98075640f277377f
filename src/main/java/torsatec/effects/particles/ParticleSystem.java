/*
 * Runs all live particles. init creates the list and spawn appends to it. update erases, moves and
 * tests each particle against the tile and pixel under it, and flag bits decide whether the
 * particle hits the player, explodes or zaps tiles, clears fragile ones, infects fungus, bounces
 * or dies. Survivors are redrawn, and the graphics colour is changed only when it differs from the
 * previous survivor's. Kill decisions build up over one pass, so a particle can set off several
 * tile effects before it is removed.
 */
package torsatec.effects.particles;

import java.awt.Color;

import torsatec.Game;
import torsatec.fungus.SporeSpread;
import torsatec.levels.Level;
import torsatec.map.MapLoader;
import torsatec.map.MapQueries;
import torsatec.objects.ObjectCatalog;
import torsatec.objects.properties.PropertyGroup;
import torsatec.objects.properties.PropertyConstants;
import torsatec.objects.properties.PropertyMask;
import torsatec.renderer.Renderer;
import torsatec.repton.ReptonPlayer;
import torsatec.repton.SessionManager;
import torsatec.utilities.collections.ObjectList;

public class ParticleSystem
{
  public static ObjectList particles;

  /**
   * Must run before spawn, update or clear, which all use the list.
   */
  public static final void init()
  {
    particles = new ObjectList();
  }

  public static final void clear()
  {
    particles.size = 0;
  }

  public static void spawn(
                           final int x,
                           final int y,
                           final int dx,
                           final int dy,
                           final int flags,
                           final Color color,
                           final int life,
                           final int lifeDecay )
  {
    particles.add( new Particle( x, y, dx, dy, flags, color, life, lifeDecay ) );
  }

  public static void update()
  {
    Particle p;
    int pixelX;
    int pixelY;
    int tileX;
    int tileY;
    Color currentColor;

    char cell;

    boolean kill;

    currentColor = Color.white;

    Renderer.graphics.setColor( currentColor );

    // Iterates from the end, since particles are removed by index during the loop.
    for( int j = particles.size; --j >= 0; )
    {
      final PropertyMask props;

      p = ( Particle ) particles.get( j );

      // Erasing before moving restores the area drawn last pass, using the position and life that
      // drew it.
      p.erase();
      p.move();

      kill = false;

      if( p.life < 0 )
      {
        kill = true;
      }

      pixelX = p.x >> 8;
      pixelY = p.y >> 8;

      tileX = Game.board.screenToTileX( pixelX );
      tileY = Game.board.screenToTileY( pixelY );

      props = ObjectCatalog.getPropertySet( cell = Game.levelMap.getType( tileX, tileY ) );

      if( ( p.flags & 256 ) != 0 )
      {
        if( collideWithPlayer( cell, p ) )
        {
          kill = true;
        }

        if( props.containsAll( PropertyConstants.explosive ) )
        {
          replaceTile( cell, tileX, tileY );

          kill = true;
        }
      }

      // Flag 0x8000 explodes tiles that can be zapped.
      if( ( p.flags & 0x8000 ) != 0 )
      {
        if( props.containsAll( PropertyConstants.canBeZapped ) )
        {
          replaceTile( cell, tileX, tileY );

          kill = true;
        }
      }

      // The remaining tile tests apply only to tiles that are not empty.
      if( props.containsNone( PropertyConstants.empty ) )
      {
        if( cell != '\u00d0' && ( p.flags & 512 ) != 0 )
        {
          if( !props.containsNone( new PropertyGroup( PropertyConstants.squashable,
                                                      PropertyConstants.fragile,
                                                      PropertyConstants.disintegrates ) ) )
          {
            eraseTile( tileX, tileY );

            kill = true;
          }
        }

        // Flag 1024 infects fungus or spent-fungus tiles with the level's fungus character.
        if( ( p.flags & 1024 ) != 0 && SporeSpread.isFungusOrSpent( cell ) )
        {
          final Level level;

          ( level = Game.getCurrentLevel() ).fungus.addIfFungusTile(
                                              tileX,
                                              tileY,
                                              MapLoader.mapCharToForeground( level.fungusChar.charAt( 0 ) ) );

          kill = true;
        }

        // A solid pixel kills the particle unless flag 2048 is set. Then absorber tiles still kill
        // it, other tiles bounce it, and the bounce is skipped on smoke tiles when flag 0x4000 is
        // set.
        if( cell != '\u00d0' && MapQueries.getCellContent( pixelX, pixelY ) != 0 )
        {
          if( ( p.flags & 2048 ) != 0 )
          {
            if( props.containsAll( PropertyConstants.absorber ) )
            {
              kill = true;
            }
            else if( !isSmoke( cell ) || ( p.flags & 0x4000 ) == 0 )
            {
              // bounce returns the current kill value unchanged unless it finds no free direction,
              // so earlier kills stand.
              kill = ParticleBouncer.bounce( kill, p );
            }
          }
          else
          {
            kill = true;
          }
        }
      }

      if( isSmoke( cell ) )
      {
        kill = true;
      }

      if( kill )
      {
        particles.removeUnordered( j );
      }
      else
      {
        // Killed particles are not redrawn; they were already erased above.
        currentColor = updateColor( currentColor, p );
        p.fill();
      }
    }
  }

  private static Color updateColor( final Color color, final Particle p )
  {
    Color currentColor;

    currentColor = color;

    if( p.color != currentColor )
    {
      currentColor = p.color;

      Renderer.graphics.setColor( currentColor );
    }

    return currentColor;
  }

  private static void replaceTile( char cell, int x, int y )
  {
    Game.getCurrentLevel().boulders.explodeTile( x, y, cell );
  }

  private static void eraseTile( int x, int y )
  {
    Game.getCurrentLevel().boulders.showCellEffect( x, y );
  }

  private static boolean isSmoke( char cell )
  {
    if( cell == '\u00d2' )
    {
      return true;
    }
    else if( cell == '\u00cb' )
    {
      return true;
    }

    return false;
  }

  private static boolean collideWithPlayer( char cell, final Particle p )
  {
    if( cell != '\u00d0' )
    {
      return false;
    }

    final ReptonPlayer player = SessionManager.sessions[0].player;

    // The comparisons are strict, so a particle on the player's left or top edge pixel is not a
    // hit.
    if( p.x >> 8> player.x && p.x >> 8 < player.x + player.width && p.y >> 8 > player.y && p.y >> 8 < player.y
        + player.height )
    {
      player.explodeAt();
      return true;
    }
    else
    {
      return false;
    }
  }
}
