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
        // Empties the list by resetting its count.
        PopEffectManager.popList.size = 0;
    }
    
    public static void add(final int n, final int n2, final PixelImage pixelImage, final int n3, final int n4, final int n5) {
        PopEffectManager.popList.add(new PopEffect(n, n2, pixelImage, n3, n4, n5));
    }
    
    /**
     * Pops the image of the tile under pixel (n, n2). Pixels off the board and tiles with NO_POP
     * add nothing.
     */
    public static void addAtTile(final int n, final int n2, final int n3, final int n4, int n5) {
        if (!Game.board.inView(n, n2)) {
            return;
        }
        final char i = Game.levelMap.getType(Game.board.screenToTileX(n), Game.board.screenToTileY(n2));
        if (ObjectCatalog.getPropertySet(i).containsAll(PropertyConstants.NO_POP)) {
            return;
        }
        // POP_SHIFTED raises the kind by 8, so kind 1 becomes 9 and kind 0 becomes 8.
        if (!ObjectCatalog.getPropertySet(i).containsNone(PropertyConstants.POP_SHIFTED)) {
            n5 += 8;
        }
        PopEffectManager.popList.add(new PopEffect(n, n2, ObjectCatalog.catalog[i].imageList.image, n3, n4, n5));
    }
    
    public static void updateAndDraw() {
        final int size;
        if ((size = PopEffectManager.popList.size) > 0) {
            Renderer.graphics.setColor(Renderer.background);
            // Walks from the end, so removeUnordered at i leaves the entries still to visit where
            // they are.
            for (int i = size; --i >= 0; ) {
                final PopEffect popEffect;
                (popEffect = (PopEffect)PopEffectManager.popList.get(i)).erase();
                popEffect.tick();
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
