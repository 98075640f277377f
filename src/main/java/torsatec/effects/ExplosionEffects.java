package torsatec.effects;

import java.awt.Color;

import torsatec.Game;
import torsatec.creatures.base.BoundingBox;
import torsatec.effects.particles.ParticleSystem;
import torsatec.effects.pops.PopEffectManager;
import torsatec.images.named.ImageHolder;
import torsatec.levels.Level;
import torsatec.map.MapLoader;
import torsatec.map.MapQueries;
import torsatec.repton.SessionManager;
import torsatec.utilities.random.RandomSource;

public class ExplosionEffects
{
    static RandomSource random = new RandomSource();

    public static void spawnEffect( final int x, final int y, final char ch )
    {
        if( ch == '\u00ca' )
        {
            spawnVirusFlash( x, y );
            return;
        }

        flashAt( x, y );
    }

    public static void flashAt( final int x, final int y )
    {
        PopEffectManager.add( x, y, ImageHolder.explosionImage, 1024, 128, 13 );
        // 0x1B00 sets 0x1000 (gravity in Particle.move), 0x800 (bounce off solid pixels), 0x200
        // (clear fragile tiles) and 0x100 (hit the player and explode explosive tiles).
        spawnShards( x, y, 8, 0x1B00 );
    }

    public static void spawnVirusFlash( final int x, final int y )
    {
        final Level level = Game.getCurrentLevel();
        // This throws if the level's fungusChar is empty.
        final char spreadChar = MapLoader.mapCharToForeground( level.fungusChar.charAt( 0 ) );

        PopEffectManager.add( x, y, ImageHolder.explosionImage, 1024, 171, 13 );

        if( !level.noSeeds )
        {
            // notDeadly drops 0x100, so shards neither hit the player nor explode tiles;
            // lessInfection drops 0x400, which stops fungus infection and removes one cause of the
            // six-fold shard boost.
            final int shardMask = level.notDeadly ? 0x1800 : 0x1900;
            final int extraMask = level.lessInfection ? 0 : 0x400;
            spawnShards( x, y, 2, shardMask | extraMask );
        }

        // The screen position becomes map tile coordinates for the neighbour infection below.
        final int gridX = Game.board.screenToTileX( x );
        final int gridY = Game.board.screenToTileY( y );

        if( !level.noTubers )
        {
            // Fungus in the four orthogonal neighbours is infected.
            level.fungus.addIfFungusTile( gridX + 1, gridY, spreadChar );
            level.fungus.addIfFungusTile( gridX - 1, gridY, spreadChar );
            level.fungus.addIfFungusTile( gridX, gridY + 1, spreadChar );
            level.fungus.addIfFungusTile( gridX, gridY - 1, spreadChar );
        }
    }

    public static void spawnShards( final int x, final int y, final int amount, final int mask )
    {
        final BoundingBox box = SessionManager.sessions[0].player;

        // A quarter of width times height is the squared radius of the disc the shards come from;
        // a 64 by 64 box gives 1024, a radius of 32.
        final int area = box.width * box.height >> 2;
        final int centerX = x + ( box.width >> 1 );
        final int centerY = y + ( box.height >> 1 );

        // Six times as many samples are drawn when the centre pixel is empty or the mask has
        // 0x400; flashAt in open space makes 48 samples and up to 192 particles.
        final int boost = ( MapQueries.getCellContent( centerX, centerY ) == 0 || ( mask & 0x400 ) != 0 ) ? 6 : 1;

        for( int i = boost * amount; --i >= 0; )
        {
            final int offX = random.nextInt( box.width ) - ( box.width >> 1 );
            final int offY = random.nextInt( box.height ) - ( box.height >> 1 );

            // Samples outside the disc are dropped, so fewer than boost times amount sample points
            // produce particles.
            if( offX * offX + offY * offY >= area )
            {
                continue;
            }

            // Velocity is the offset times 96, in 1/256 pixel per move: a 32-pixel offset moves 12
            // pixels each update. Each component also gets jitter from -2000 to 1999.
            final int vx = offX * 96;
            final int vy = offY * 96;
            final int jitter1 = random.nextInt( 4000 ) - 2000;
            final int jitter2 = random.nextInt( 4000 ) - 2000;
            final int jitter3 = random.nextInt( 4000 ) - 2000;
            // Life of 2048 to 4095, falling by 64 per move, lasts 32 to 64 moves and keeps life >>
            // 8 inside Particle's 16-entry size tables.
            final int lifetime = random.nextInt( 2048 ) + 2048;

            // Each sample sends four particles mirrored through the centre on both axes. OR-ing in
            // 1 selects the life-sized rectangle shape in Particle.fill.
            ParticleSystem.spawn( centerX + offX,
                                  centerY + offY,
                                  vx + jitter1,
                                  vy + jitter2,
                                  mask | 1,
                                  Color.red,
                                  lifetime,
                                  64 );

            ParticleSystem.spawn( centerX - offX,
                                  centerY - offY,
                                  -vx + jitter2,
                                  -vy + jitter1,
                                  mask | 1,
                                  Color.yellow,
                                  lifetime,
                                  64 );

            ParticleSystem.spawn( centerX - offX,
                                  centerY + offY,
                                  -vx + jitter3,
                                  vy + jitter2,
                                  mask | 1,
                                  Color.white,
                                  lifetime,
                                  64 );

            ParticleSystem.spawn( centerX + offX,
                                  centerY - offY,
                                  vx + jitter1,
                                  -vy + jitter3,
                                  mask | 1,
                                  Color.white,
                                  lifetime,
                                  64 );
        }
    }
}
