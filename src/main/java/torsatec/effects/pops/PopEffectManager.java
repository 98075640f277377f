/*
 * Keeps every live pop effect in one static list and, on each updateAndDraw call, erases, advances
 * and redraws them, removing those whose time has run out. Effects enter through add, which takes
 * an explicit image and kind, or through addAtTile, which takes both from the tile under a pixel.
 * The static initializer creates the list, so add works without initialize, which does nothing.
 */
package torsatec.effects.pops;

import torsatec.Game;
import torsatec.images.PixelImage;
import torsatec.objects.ObjectCatalog;
import torsatec.objects.properties.PropertyConstants;
import torsatec.renderer.Renderer;
import torsatec.utilities.collections.ObjectList;

public class PopEffectManager
{
    public static ObjectList popList;
    
    public static final void initialize() {
    }
    
    public static void clear() {
        // Drops every effect at once; none of them is erased from the screen here.
        PopEffectManager.popList.size = 0;
    }
    
    public static void add(final int x, final int y, final PixelImage image, final int timeLeft, final int timeStep, final int kind) {
        PopEffectManager.popList.add(new PopEffect(x, y, image, timeLeft, timeStep, kind));
    }
    
    /**
     * Pops the image of the tile under pixel (x, y). Pixels off the board and tiles with NO_POP
     * add nothing.
     */
    public static void addAtTile(final int x, final int y, final int timeLeft, final int timeStep, int kind) {
        if (!Game.board.inView(x, y)) {
            return;
        }
        final char tile = Game.levelMap.getType(Game.board.screenToTileX(x), Game.board.screenToTileY(y));
        if (ObjectCatalog.getPropertySet(tile).containsAll(PropertyConstants.NO_POP)) {
            return;
        }
        if (!ObjectCatalog.getPropertySet(tile).containsNone(PropertyConstants.POP_SHIFTED)) {
            // Shifted tiles move kinds 1 to 4 up to 9 to 12, which shrink both axes instead of
            // one.
            kind += 8;
        }
        PopEffectManager.popList.add(new PopEffect(x, y, ObjectCatalog.catalog[tile].imageList.image, timeLeft, timeStep, kind));
    }
    
    public static void updateAndDraw() {
        final int size;
        if ((size = PopEffectManager.popList.size) > 0) {
            Renderer.graphics.setColor(Renderer.background);
            // Counts down from the size read before the loop, so an effect added during the pass
            // is not visited until the next call.
            for (int i = size; --i >= 0; ) {
                final PopEffect popEffect;
                (popEffect = (PopEffect)PopEffectManager.popList.get(i)).erase();
                popEffect.tick();
                // An effect that reaches zero is removed with no final draw, after erase has
                // already run for it this pass.
                if (popEffect.timeLeft <= 0) {
                    PopEffectManager.popList.removeUnordered(i);
                }
                else {
                    popEffect.draw();
                }
            }
        }
    }
    
    static {
        PopEffectManager.popList = new ObjectList();
    }
}
