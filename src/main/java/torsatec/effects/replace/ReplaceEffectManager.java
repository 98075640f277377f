/*
 * Holds the running tile replacements in a static list and steps them each frame. Each step
 * erases, ticks, and then either places the tile and drops the effect or draws the next frame.
 * Replacements the board does not touch skip the animation and are placed at once.
 */
package torsatec.effects.replace;

import torsatec.Game;
import torsatec.renderer.RenderLayer;
import torsatec.renderer.Renderer;
import torsatec.utilities.collections.ObjectList;

public class ReplaceEffectManager
{
    public static ObjectList replaceList;
    
    public static void clear() {
        ReplaceEffectManager.replaceList.size = 0;
    }
    
    public static void add(final RenderLayer renderLayer, final int tileX, final int tileY, final char fromTile, final char toTile, final int progress, final int progressStep) {
        // Cells the board does not touch get toTile immediately, so such a change never waits on
        // animation frames.
        if (Game.board.touchesTile(tileX, tileY)) {
            ReplaceEffectManager.replaceList.add(new ReplaceEffect(renderLayer, tileX, tileY, fromTile, toTile, progress, progressStep));
        }
        else {
            ReplaceEffect.placeTile(tileX, tileY, toTile);
        }
    }
    
    public static void updateAndDraw() {
        final int size;
        if ((size = ReplaceEffectManager.replaceList.size) > 0) {
            Renderer.graphics.setColor(Renderer.background);
            for (int i = size; --i >= 0; ) {
                final ReplaceEffect replaceEffect;
                (replaceEffect = (ReplaceEffect)ReplaceEffectManager.replaceList.get(i)).erase();
                replaceEffect.tick();
                if (replaceEffect.progress <= 0) {
                    // For animated changes the maps are written only at this point, so until then
                    // they still hold the earlier tile.
                    replaceEffect.applyTile();
                    ReplaceEffectManager.replaceList.removeUnordered(i);
                }
                else {
                    replaceEffect.draw();
                }
            }
        }
    }
    
    static {
        ReplaceEffectManager.replaceList = new ObjectList();
    }
}
