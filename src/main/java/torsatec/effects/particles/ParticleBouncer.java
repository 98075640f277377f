/*
 * Reflects a particle off solid map pixels. sampleBlocked fills blockedFlags from sixteen points
 * around the particle, computeNormal sums the free directions into a normal scaled to length 1024,
 * and bounce reflects and damps the velocity. The static arrays are reused by every call, so calls
 * must not overlap.
 */
package torsatec.effects.particles;

import java.awt.Point;

import torsatec.map.MapQueries;
import torsatec.utilities.MathUtil;

public class ParticleBouncer
{
    static Point[] offsets = new Point[16];
    static int[] blockedFlags = new int[16];

    public static boolean bounce(final boolean shouldRemove, final Particle p)
    {
        sampleBlocked(p.x >> 8, p.y >> 8);

        Point normal = computeNormal();

        if (normal.x == 0 && normal.y == 0)
        {
            // With no net free direction, as when every sample is blocked or every sample is free,
            // the particle is reported for removal.
            return true;
        }

        // The dot product is the velocity's projection on the normal, and >> 9 doubles it, giving
        // v minus 2(v·n)n. For dx 1024 against normal (-1024, 0), dot is -1024, reflectX is 2048
        // and the new dx is -1024 before damping.
        int dot = p.dx * normal.x + p.dy * normal.y >> 10;

        int reflectX = normal.x * dot >> 9;
        int reflectY = normal.y * dot >> 9;

        // Undoes the last move so the particle leaves the solid pixel.
        p.x -= p.dx;
        p.y -= p.dy;

        // 920/1024 keeps about 90% of the speed, 700/1024 about 68%.
        int damping = (p.flags & 0x10000) != 0 ? 920 : 700;

        p.dx -= reflectX;
        p.dy -= reflectY;

        p.dx = p.dx * damping >> 10;
        p.dy = p.dy * damping >> 10;

        return shouldRemove;
    }

    private static Point computeNormal()
    {
        Point normal = new Point();
        int index = 16;

        // Sum the directions of all free sample points
        while (--index >= 0)
        {
            if (blockedFlags[index] == 0)
            {
                Point direction = offsets[index];
                normal.x += direction.x;
                normal.y += direction.y;
            }
        }

        int length = MathUtil.sqrt(normal.x * normal.x + normal.y * normal.y + 1);

        normal.x = (normal.x << 10) / length;
        normal.y = (normal.y << 10) / length;

        return normal;
    }

    private static void sampleBlocked(int centerX, int centerY)
    {
        int index = 16;

        while (--index >= 0)
        {
            Point offset = offsets[index];
            blockedFlags[index] = MapQueries.getCellContent(centerX + offset.x, centerY + offset.y);
        }
    }

    static
    {
        // Sixteen sample points on a circle of radius 20
        int radius = 20;

        for (int i = 4; --i >= 0; )
        {
            int angle = i + i;
            double phase = angle * Math.PI / 16.0;

            int sinVal = (int) (radius * Math.sin(phase));
            int cosVal = (int) (radius * Math.cos(phase));

            // Each quarter-turn rotation fills the matching slot in the next group of four; i = 1
            // gives phase pi/8 and, after truncation, (7, 18).
            offsets[i] = new Point(sinVal, cosVal);
            offsets[i + 4] = new Point(cosVal, -sinVal);
            offsets[i + 8] = new Point(-sinVal, -cosVal);
            offsets[i + 12] = new Point(-cosVal, sinVal);
        }
    }
}
