/*
 * Answers pixel-level questions about the level map: what the tile under a world position looks
 * like at that exact pixel, and whether a tile's pixel is see-through. getCellContent finds the
 * tile through Game.board and Game.levelMap, settles opaque and empty types at once, and otherwise
 * passes the offset inside the tile to getTilePixel, which scales it into the object's image.
 */
package torsatec.map;

import torsatec.Game;
import torsatec.creatures.base.BoundingBox;
import torsatec.images.PixelImage;
import torsatec.objects.GameItem;
import torsatec.objects.properties.PropertyConstants;
import torsatec.objects.properties.PropertyMask;
import torsatec.objects.ObjectCatalog;
import torsatec.repton.SessionManager;

public class MapQueries {

    // pixel of the object image at a world position: -1 for opaque cells, 0 for empty ones
    public static final int getCellContent(final int x, final int y) {
        final char type;
        final PropertyMask props;
        if ((props = ObjectCatalog.getPropertySet(type = Game.levelMap.getType(Game.board.screenToTileX(x), Game.board.screenToTileY(y)))).containsAll(PropertyConstants.opaque))
            return -1;
        if (props.containsAll(PropertyConstants.empty))
            return 0;
        final BoundingBox bounds;
        // The offset inside the tile comes from masking with the player's width and height minus
        // one, so these act as power-of-two tile sizes; with width 32, x 70 becomes 6.
        return getTilePixel(ObjectCatalog.catalog[type], x & (bounds = SessionManager.sessions[0].player).width - 1, y & bounds.height - 1);
    }

    /**
     * i and j are offsets inside a tile, scaled by tile size and shifted down to image pixel
     * coordinates; a missing image gives -1.
     */
    public static int getTilePixel(final GameItem imageSet, final int i, final int j) {
        final int m = i * Game.board.tileWidth >> Game.board.tileShiftX;
        final int n = j * Game.board.tileHeight >> Game.board.tileShiftY;
        final PixelImage image;
        if ((image = imageSet.imageList.image) == null)
            return -1;
        return image.getPixel(m, n);
    }

    public static boolean isTileEmpty(final GameItem imageSet, final int i, final int j) {
        // Only the top eight bits are tested, so 0x00FF0000 counts as empty while the -1 from a
        // missing image does not.
        if ((getTilePixel(imageSet, i, j) & ~0xFFFFFF) == 0)
            return true;
        return false;
    }
}
