/*
 * Parses a level's emitter spec, one emitter per line of keywords and numbers, and creates a
 * ParticleEmitter for each line that gives a location. On each update every emitter counts ticks
 * and fires a burst into ParticleSystem when its age reaches its interval. Its boolean options
 * become bits in the particle flags, and its velocity, spread, colour and sprite values go to each
 * particle in the burst. Emitter positions are tile coordinates, converted to screen pixels when a
 * burst fires.
 */
package torsatec.creatures.emitters;

import java.awt.Color;
import java.util.StringTokenizer;

import torsatec.Game;
import torsatec.creatures.base.BoundingBox;
import torsatec.creatures.base.Creature;
import torsatec.creatures.base.CreatureKind;
import torsatec.creatures.base.CreatureManager;
import torsatec.effects.particles.ParticleSystem;
import torsatec.levels.Level;
import torsatec.repton.SessionManager;
import torsatec.utilities.random.RandomSource;

/**
 * Manages particle emitters: loads them from a level's text spec and lets
 * each one spawn its particles on every tick.
 */
public class EmitterManager extends CreatureManager {

    private static  RandomSource rng = new RandomSource(); // random sprite values and velocity spread

    /** Add a new emitter to the manager's list and return it to allow further configuration */
    public final Creature addEmitter(int startX, int startY, CreatureKind type,
                               int velX, int velY,
                               int offX, int offY,
                               boolean gr, boolean bo, boolean de,
                               boolean fr, boolean sq, boolean hc, boolean ze,
                               Color col, int ra, int t, int n, int sa, int sb) {
        // Arguments reach the fields through ParticleEmitter.configure, which also sets age to 0
        // and applies the velocity after reset.
        ParticleEmitter e = new ParticleEmitter(startX, startY, type, velX, velY,
                offX, offY, gr, bo, de, fr, sq, hc, ze,
                col, ra, t, n, sa, sb);

        list.add(e);
        return e;
    }

    /** Load emitters from a spec string, one emitter per line */
    public final void loadEmitters(String s) {
        // A null spec leaves the manager untouched; otherwise reset runs before any line is
        // parsed.
        if (s != null) {
            Level level = SessionManager.sessions[0].level.currentLevel;
            reset();
            StringTokenizer st1 = new StringTokenizer(s,"\n");
            while (st1.hasMoreTokens()) {
                String s1 = st1.nextToken().toString();
                // Commas, parentheses, spaces, colons and carriage returns all split tokens, so
                // "Location(3,4)" and "Location: 3 4" read the same and CRLF line ends are
                // harmless.
                StringTokenizer st = new StringTokenizer(s1, ",() \r:");
                // x stays -1 unless a Location keyword appears, and such lines spawn nothing at
                // the end.
                int x = -1, y = -1, velX = 500, velY = -100, offX = -500, offY = 0;
                int t = 1, n = 1, ra = 0, sa, sb;
                boolean gr = false, bo = false, de = false, fr = false,  sq = false, hc = false, ze = false;
                // Drawn anew for each line, so emitters without Initial or Rate get differing
                // sprite values.
                sa = 3072 + rng.nextInt(1024);	// Random particle sprite values
                sb = 16 + rng.nextInt(48);
                Color col = Color.white; // default colour for emitter

                // Unknown words and stray numbers are ignored; a keyword missing its numbers
                // throws NoSuchElementException and a bad number throws NumberFormatException,
                // ending the load for all later lines.
                while (st.hasMoreTokens()) {
                    String tt = st.nextToken().toString();
                    if ("Gravity".equals(tt)) {			//  gravity - boolean
                        gr = true;
                    } else if ("Deadly".equals(tt)) {		// deadly
                        de = true;
                    } else if ("Bouncy".equals(tt)) {		// bouncy
                        bo = true;
                    } else if ("Friction".equals(tt)) {	// friction
                        fr = true;
                    } else if ("Squashing".equals(tt)) {	// squashing
                        sq = true;
                    } else if ("HitsCreatures".equals(tt)) {	// hitscreatures
                        hc = true;
                    } else if ("Zap".equals(tt)) {		// zap
                        ze = true;
                    } else if ("Location".equals(tt)) {	// location
                        x = Integer.parseInt(st.nextToken().toString());
                        y = Integer.parseInt(st.nextToken().toString());
                    } else if ("Offsets".equals(tt)) {	// particle offsets
                        offX = Integer.parseInt(st.nextToken().toString());
                        offY = Integer.parseInt(st.nextToken().toString());
                    } else if ("Frequency".equals(tt)) {	// frequency (interval between particles)
                        t = Integer.parseInt(st.nextToken().toString());
                    } else if ("Number".equals(tt)) {		// number of particles emitted in a burst
                        n = Integer.parseInt(st.nextToken().toString());
                    } else if ("Randomness".equals(tt)) {	// random velocity spread
                        ra = Integer.parseInt(st.nextToken().toString());
                    } else if ("Colour".equals(tt)) {	// colour as hex RGB
                        String ct = st.nextToken().toString();
                        // Convert hex string to colour
                        col = new java.awt.Color(0xff000000 | Integer.parseInt(ct, 16));
                    } else if ("Initial".equals(tt)) {	// initial sprite value
                        sa = Integer.parseInt(st.nextToken().toString());
                    } else if ("Rate".equals(tt)) {	// sprite rate
                        sb = Integer.parseInt(st.nextToken().toString());
                    } else if ("Velocity".equals(tt)) {
                        velX = Integer.parseInt(st.nextToken().toString());
                        velY = Integer.parseInt(st.nextToken().toString());
                    }
                } // loop in line
                // The spawn goes through the current level's emitters manager, always with
                // chaseKind.
                if (x >= 0)
                    level.emitters.spawnEmitter(x, y, Creature.chaseKind, velX, velY,
                            offX, offY, gr, bo, de, fr, sq, hc, ze,
                            col, ra, t, n, sa, sb);
            }
        }
    }

    public final void updateAll() {
        int count = this.list.size;
        if(count > 0) {
            int index = count;
            while (--index >= 0) {
                ParticleEmitter emitter = (ParticleEmitter) this.list.get(index);
                // Age counts ticks since the last burst; with emitInterval 3 a burst fires on
                // every third update, and an interval of 1 or less fires on every update.
                emitter.age++;
                if (emitter.age >= emitter.emitInterval) {
                    BoundingBox bb = SessionManager.sessions[0].player;
                    int x1 = Game.board.tileToScreenX(emitter.x);
                    int y1 = Game.board.tileToScreenY(emitter.y);
                    // Particles start at the tile's screen position plus half the player's size
                    // plus the emitter offsets.
                    int x = x1 + (bb.width >> 1) + emitter.offsetX;
                    int y = y1 + (bb.height >> 1) + emitter.offsetY;
                    // Particle flag bits
                    int flags = 513;
                    if (emitter.gravity)
                        flags = 4609;
                    if (emitter.bouncy)
                        flags |= 2048;
                    if (emitter.deadly)
                        flags |= 256;
                    if (emitter.friction)
                        flags |= 8192;
                    if (emitter.squashing)
                        flags |= 512;
                    if (emitter.hitsCreatures)
                        flags |= 16384;
                    if (emitter.zap)
                        flags |= 32768;
                    int velX = emitter.velX;
                    int velY = emitter.velY;
                    int ra = emitter.randomness;
                    int n = 0;
                    while (n < emitter.burstCount) {
                        // Each particle gets its own spread around the base velocity; with ra 100
                        // the offset is nextInt(101) minus 50.
                        ParticleSystem.spawn(x, y,
                                velX + rng.nextInt(ra + 1)
                                        - (ra >> 1),
                                velY + rng.nextInt(ra + 1)
                                        - (ra >> 1), flags,
                                emitter.colour, emitter.spriteA,
                                emitter.spriteB);
                        ++n;
                    }
                    emitter.age = 0;
                }
            }
        }
    }

    /*
     * Spawn an emitter at the supplied location, with the supplied parameters.
     */
    private Creature spawnEmitter(int startX, int startY, CreatureKind type,
                               int velX, int velY,
                               int offX, int offY,
                               boolean gr, boolean bo, boolean de,
                               boolean fr, boolean sq, boolean hc, boolean ze,
                               Color col, int ra, int t, int n, int sa, int sb)
    {
        // Private forwarder to addEmitter with the same arguments.
        return addEmitter(startX, startY, type, velX, velY,
                offX, offY, gr, bo, de, fr, sq, hc, ze,
                col, ra, t, n, sa, sb);
    }
}
