/*
 * Owns the live bubble list. spawn appends; update ticks each bubble, drops it once its timer goes
 * negative and draws it otherwise; reset empties the list.
 */
package torsatec.effects.bubbles;

import java.awt.Color;

import torsatec.renderer.Renderer;
import torsatec.utilities.collections.ObjectList;
import torsatec.utilities.random.RandomSource;

public class BubbleEffects
{
    static ObjectList bubbles;

    public static final void reset()
    {
        bubbles.size = 0;
    }

    public static void spawn( final int x, final int y, final int type )
    {
        bubbles.add( new Bubble( x, y, type ) );
    }

    public static void update()
    {
        final int count;

        if( ( count = bubbles.size ) > 0 )
        {
            // The colour is set once for every bubble in this pass.
            Renderer.graphics.setColor( Color.white );

            for( int i = count; --i >= 0; )
            {
                final Bubble bubble = (Bubble) bubbles.get( i );

                bubble.tick();

                // A bubble is removed one tick after its zero-timer pass restored the area behind
                // it.
                if( bubble.timer < 0 )
                {
                    bubbles.removeUnordered( i );
                }
                else
                {
                    bubble.animate();
                }
            }
        }
    }

    static
    {
        bubbles = new ObjectList();

        new RandomSource();
    }
}
