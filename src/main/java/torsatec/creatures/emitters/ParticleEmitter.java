package torsatec.creatures.emitters;

import java.awt.Color;

import torsatec.creatures.base.Creature;
import torsatec.creatures.base.CreatureKind;

/**
 * Particle emitter.
 *
 * Each emitter spawns a burst of particles every time its age reaches its
 * interval, using base velocity velX,velY plus a random spread.
 *
 * EmitterManager.updateAll() owns the spawn logic and directly uses the
 * input fields here.
 */
public class ParticleEmitter extends Creature {

    /**
     * Pixel offsets added to the spawn point after x,y, which hold cell coordinates, are converted
     * to pixels.
     */
    public int offsetX = 0;   // Offset of particles from the emitter
    public int offsetY = 0;
    /**
     * A burst fires when age reaches this value, so values of 1 or less fire every tick.
     */
    public int emitInterval = 1;   // Interval between emitting particles
    /**
     * Zero or a negative value fires nothing.
     */
    public int burstCount = 1;      // Number of particles emitted in a burst
    public boolean	gravity		= false;
    public boolean	bouncy		= false;
    public boolean	deadly		= false;
    public boolean	friction	= false;
    public boolean	squashing	= false;
    public boolean	hitsCreatures	= false;
    public boolean	zap		= false;
    public Color colour = Color.white;
    /**
     * Spawn velocities spread about ra / 2 either side of velX,velY.
     */
    public int 			randomness = 0; // Velocity spread
    /**
     * Passed unchanged to every spawned particle.
     */
    public int 			spriteA;
    public int 			spriteB;

    public ParticleEmitter(int startX, int startY, CreatureKind type,
                           int startVelX, int startVelY,
                           int offX, int offY,
                           boolean gr, boolean bo, boolean de,
                           boolean fr, boolean sq, boolean hc, boolean ze,
                           Color col, int ra, int t, int n, int sa, int sb) {
        configure(startX, startY, type, startVelX, startVelY,
                offX, offY, gr, bo, de, fr, sq, hc, ze,
                col, ra, t, n, sa, sb);
    }

    /* Load or reconfigure an emitter */
    public void configure(int startX, int startY, CreatureKind type,
                          int startVelX, int startVelY,
                          int offX, int offY,
                          boolean gr, boolean bo, boolean de,
                          boolean fr, boolean sq, boolean hc, boolean ze,
                          Color col, int ra, int t, int n, int sa, int sb) {
        this.x = startX;
        this.y = startY;
        this.offsetX = offX;
        this.offsetY = offY;
        this.gravity = gr;
        this.bouncy = bo;
        this.deadly = de;
        this.friction = fr;
        this.squashing = sq;
        this.hitsCreatures = hc;
        this.zap = ze;
        this.kind	= type;
        this.emitInterval = t;
        this.burstCount = n;
        this.spriteA = sa;
        this.spriteB = sb;
        this.colour = col;
        this.randomness = ra;
        // reset() zeroes age, so a reconfigured emitter restarts its interval. The velocities are
        // set afterwards so that the supplied values stand.
        reset();
        this.velX = startVelX;
        this.velY = startVelY;
    }

    /**
     * Final because the constructor reaches it through configure(); a subclass override would
     * otherwise run before that subclass's fields are initialised.
     */
    public final void reset() {
        this.age = 0;
        this.ageStep = 1;
        this.blocked = false;
        this.paintsTrail = true;
        this.direction = 0;
        setSize();
    }
}
