/*
 * Updates every bee through the base manager, then tests each pair once. When two are closer than
 * the first one's larger dimension and still closing, it pushes them apart with equal and opposite
 * velocity changes.
 */
package torsatec.creatures.bees;

import torsatec.creatures.base.Creature;
import torsatec.creatures.base.CreatureKind;
import torsatec.creatures.base.CreatureManager;
import torsatec.utilities.MathUtil;

/**
 * Manages the bees and pushes apart any two of them that overlap.
 */
public class BeeFlock extends CreatureManager {

    public Creature create(int x, int y, int speed, CreatureKind type) {
        Bee b = new Bee(x, y, speed, type);
        list.add(b);
        return b;
    }

    public void updateAll() {
        super.updateAll();
        int n = this.list.size;
        // m runs only below n, so each pair is visited once; the radius comes from recip alone.
        while (--n >= 0) {
            Creature recip = (Creature) this.list.get(n);
            int radius = recip.width > recip.height ? recip.width : recip.height;
            int m = n;
            while (--m >= 0) {
                if (n != m) {
                    separatePair(recip, (Creature) this.list.get(m), radius);
                }
            }
        }
    }

    /**
     * Repels two creatures whose positions are closer than radius.
     */
    final void separatePair(Creature recip, Creature c, int radius) {
        int dx = recip.x - c.x;
        int absDx = dx < 0 ? -dx : dx;
        // Box test first, then a cut where 1.5 radius minus |dx| must exceed |dy|, then the exact
        // circle; at radius 32, dx 20 and dy 20 give slack 28 and distSq 800, below 1024.
        if (absDx < radius) {
            int dy = recip.y - c.y;
            int absDy = dy < 0 ? -dy : dy;
            if (absDy < radius) {
                int axisSlackX = radius + (radius >> 1) - absDx;
                if (axisSlackX > absDy) {
                    int distSq = absDx * absDx + absDy * absDy;
                    if (distSq < radius * radius) {
                        computeRepulsion(recip, c, dx, dy, radius,
                                distSq, 8000);
                    }
                }
            }
        }
    }

    private void computeRepulsion(Creature recip, Creature c, int dx, int dy,
                                  int radius, int distSq, int maxForce) {
        // Adding 1 keeps dist above zero for coincident creatures before it is divided by.
        int dist = MathUtil.sqrt(1 + distSq);
        // Direction between the pair, scaled by 32
        int nx = (dx << 5) / dist;
        int ny = (dy << 5) / dist;
        // Only a pair that is closing in gets pushed
        int force = -(((recip.velX - c.velX) >> 10) * nx
                + ((recip.velY - c.velY) >> 10) * ny);
        if (force > 0) {
            applyPush(recip, c, nx, ny, radius, dist, force, maxForce);
        }
    }

    private void applyPush(Creature recip, Creature c, int nx, int ny,
                           int radius, int dist, int force, int maxForce) {
        // Overlap sets a minimum push: dist 28 at radius 32 gives 256, capped at maxForce, and nx
        // 32 then changes each velX by 8192 in opposite directions.
        int resultant = (radius - dist) << 6;
        if (resultant > maxForce) resultant = maxForce;
        if (force < resultant) force = resultant;
        int ix = force * nx;
        int iy = force * ny;
        recip.velX += ix;
        recip.velY += iy;
        c.velX -= ix;
        c.velY -= iy;
    }
}
