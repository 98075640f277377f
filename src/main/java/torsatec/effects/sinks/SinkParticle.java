/*
 * A particle that moves by a fixed-point velocity which decays each step, drawn clipped to a band
 * that starts at its spawn row. Each step lowers life by lifeStep. SinkEffects erases a particle,
 * steps it and then draws it, so the redraw always covers the spot it was last drawn at.
 */
package torsatec.effects.sinks;

import torsatec.images.PixelImage;
import torsatec.renderer.Renderer;
import torsatec.repton.SessionManager;

public class SinkParticle {
   int x;
   int y;
   int velocityX;
   int velocityY;
   int groundY;
   PixelImage image;
   int life;
   int lifeStep;

   SinkParticle(int x, int y, int speedX, int speedY, PixelImage image, int life, int lifeStep, int reserved) {
      this.x = x;
      this.y = y;
      // Shifting left by 8 puts the speed in the fixed-point form that step reads back with >> 8.
      this.velocityX = speedX << 8;
      this.velocityY = speedY << 8;
      // groundY keeps the spawn row as the top of the 64-pixel band used by both draw and erase.
      this.groundY = y;
      this.image = image;
      this.life = life;
      this.lifeStep = lifeStep;
   }

   public void draw() {
      // The clip spans 128 either side of x and 64 down from groundY, so only the part of the
      // image inside that band shows.
      Renderer.setClipRect(this.x - 128, this.groundY, this.x + 128, this.groundY + 64);
      Renderer.drawImage(this.x, this.y, this.image);
   }

   public void erase() {
      int width = SessionManager.sessions[0].player.width;
      Renderer.redrawRegion(this.x, this.y, this.x + width, this.groundY + 64);
   }

   public void step() {
      this.life -= this.lifeStep;
      // velocities are fixed point with 8 fractional bits
      this.x += this.velocityX >> 8;
      this.y += this.velocityY >> 8;
      // Each step removes a quarter of the velocity: 1024 becomes 768, so the next move is 3
      // pixels instead of 4.
      this.velocityX -= this.velocityX >> 2;
      this.velocityY -= this.velocityY >> 2;
      // Negative values decay towards 0 (-3 gives -2, then -1, then 0) and then snap to 256. From
      // then on y grows by exactly one per step.
      if(this.velocityY >= 0 && this.velocityY <= 256) {
         this.velocityY = 256;
      }
   }
}
