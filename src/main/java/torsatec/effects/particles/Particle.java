/*
 * Holds one particle's fixed-point position, velocity, life and flags. setup converts pixel
 * coordinates, move advances and ages the particle, and fill and erase draw or restore the same
 * rectangle, whose size depends on life. erase has to run before move, because afterwards position
 * and life no longer match what fill drew.
 */
package torsatec.effects.particles;

import java.awt.Color;

import torsatec.renderer.Renderer;
import torsatec.utilities.random.RandomSource;

public class Particle
{
  int x;
  int y;
  /**
   * Velocity in 1/256 pixel per move, added straight to the fixed-point position.
   */
  int dx;
  int dy;
  /**
   * life >> 8 indexes the 16-entry size tables, so fill and erase need life from 0 to 4095.
   */
  int life;
  int lifeDecay;

  Color color;
  int flags;

  static final int[] sizeLevels;
  static final int[] sizeLevelsAlt;

  Particle(
           final int x,
           final int y,
           final int dx,
           final int dy,
           final int flags,
           final Color color,
           final int life,
           final int lifeDecay )
  {
    this.setup( x, y, dx, dy, flags, color, life, lifeDecay );
  }

  public final void setup(
                          final int x,
                          final int y,
                          final int dx,
                          final int dy,
                          final int flags,
                          final Color color,
                          final int life,
                          final int lifeDecay )
  {
    // Positions are kept in fixed point with 8 fractional bits
    this.x = x << 8;
    this.y = y << 8;

    this.dx = dx;
    this.dy = dy;

    this.life = life;
    this.lifeDecay = lifeDecay;

    this.flags = flags;

    this.color = color;
  }

  public void fill()
  {
    final int pixelX;
    final int pixelY;

    pixelX = this.x >> 8;
    pixelY = this.y >> 8;

    // The low byte of the flags picks the shape: 0 draws a single pixel, 1 draws a rectangle sized
    // from life, and other values draw nothing.
    switch( this.flags & 0xFF )
    {
      case 0:
        Renderer.fillRectWorld(
                               pixelX,
                               pixelY,
                               pixelX + 1,
                               pixelY + 1 );
        break;

      case 1:
        // Life 3000 gives index 11, a 4 by 4 rectangle; life 500 gives index 1, 1 wide and 0 high.
        Renderer.fillRectWorld(
                               pixelX,
                               pixelY,
                               pixelX + sizeLevels[ this.life >> 8 ],
                               pixelY + sizeLevelsAlt[ this.life >> 8 ] );
        break;
    }
  }

  public void erase()
  {
    final int pixelX;
    final int pixelY;

    pixelX = this.x >> 8;
    pixelY = this.y >> 8;

    switch( this.flags & 0xFF )
    {
      case 0:
        Renderer.redrawRegion(
                              pixelX,
                              pixelY,
                              pixelX + 1,
                              pixelY + 1 );
        break;

      case 1:
        Renderer.redrawRegion(
                              pixelX,
                              pixelY,
                              pixelX + sizeLevels[ this.life >> 8 ],
                              pixelY + sizeLevelsAlt[ this.life >> 8 ] );
        break;
    }
  }

  public void move()
  {
    this.x += this.dx;
    this.y += this.dy;

    // Flag 4096 adds gravity: dy grows by 128, half a pixel per move, on every move.
    if( ( this.flags & 4096 ) != 0 )
    {
      this.dy += 128;
    }

    this.life -= this.lifeDecay;
  }

  static
  {
    new RandomSource();

    // Width table; index 0 stays zero.
    sizeLevels = new int[16];

    sizeLevels[1] = 1;
    sizeLevels[2] = 1;
    sizeLevels[3] = 2;
    sizeLevels[4] = 2;
    sizeLevels[5] = 2;
    sizeLevels[6] = 3;
    sizeLevels[7] = 3;
    sizeLevels[8] = 3;
    sizeLevels[9] = 4;
    sizeLevels[10] = 4;
    sizeLevels[11] = 4;
    sizeLevels[12] = 4;
    sizeLevels[13] = 5;
    sizeLevels[14] = 5;
    sizeLevels[15] = 5;

    // Height table: each entry equals the width entry one index lower, so height shrinks one step
    // before width as life falls.
    sizeLevelsAlt = new int[16];

    sizeLevelsAlt[2] = 1;
    sizeLevelsAlt[3] = 1;
    sizeLevelsAlt[4] = 2;
    sizeLevelsAlt[5] = 2;
    sizeLevelsAlt[6] = 2;
    sizeLevelsAlt[7] = 3;
    sizeLevelsAlt[8] = 3;
    sizeLevelsAlt[9] = 3;
    sizeLevelsAlt[10] = 4;
    sizeLevelsAlt[11] = 4;
    sizeLevelsAlt[12] = 4;
    sizeLevelsAlt[13] = 4;
    sizeLevelsAlt[14] = 5;
    sizeLevelsAlt[15] = 5;
  }
}
