package torsatec.rocks;

import torsatec.Game;
import torsatec.map.TileGrid;
import torsatec.objects.ObjectCatalog;
import torsatec.objects.properties.PropertyConstants;
import torsatec.renderer.Renderer;

/**
 * Pushes a row of objects one cell on.
 */
public class PointFiller
{
    /**
     * How many cells the last push moved; Renderer leaves them out when it scrolls.
     */
    public static int count;

    /**
     * Moves the object at (x, y), and those in a row beyond it, one cell in direction (dx, dy);
     * the first empty cell ahead takes the last of them, and (x, y) becomes empty.
     */
    public static void spread(int x, int y, int dx, int dy)
    {
        TileGrid grid = Game.levelMap;
        count = 0;
        do
            count++;
        while(ObjectCatalog.getPropertySet(grid.getType(x + count * dx, y + count * dy)).containsNone(PropertyConstants.empty));
        for(int i = count; i > 0; i--)
        {
            grid.setType(x + i * dx, y + i * dy, grid.getType(x + (i - 1) * dx, y + (i - 1) * dy));
            Renderer.redrawCell(x + i * dx, y + i * dy);
        }
        grid.setType(x, y, '*');
        Renderer.redrawCell(x, y);
        Game.getCurrentLevel().boulders.refreshNeighbours(x, y);
        Game.getCurrentLevel().boulders.spawnFalling(x + count * dx, y + count * dy);
    }
}
