package torsatec.rocks;

import torsatec.Game;
import torsatec.creatures.base.BoundingBox;
import torsatec.images.PixelImage;
import torsatec.images.SpriteLibrary;
import torsatec.map.TileGrid;
import torsatec.objects.ObjectCatalog;
import torsatec.objects.properties.PropertyConstants;
import torsatec.renderer.Renderer;
import torsatec.repton.ReptonPlayer;
import torsatec.repton.SessionManager;
import torsatec.utilities.Check;

/**
 * A falling, rolling object that BoulderPhysics moves. While it moves, the cells it covers hold
 * the busy code 0xcb; when it comes to rest, stamp writes its own code back into the grid.
 */
public class Rock extends BoundingBox
{
    public char tileType;
    public byte spin;
    /**
     * True while the object rests on whole cells; BoulderPhysics clears it once it moves.
     */
    public boolean settled;
    public boolean dirty;

    public Rock(int column, int row, char type)
    {
        x = Game.board.tileToScreenX(column);
        y = Game.board.tileToScreenY(row);
        width = SessionManager.sessions[0].player.width;
        height = SessionManager.sessions[0].player.height;
        tileType = type;
        settled = true;
        markBusy();
    }

    /**
     * Falling speed grows by one each update, up to a quarter of a cell; floating objects rise.
     */
    public void accelerate()
    {
        if(ObjectCatalog.getPropertySet(tileType).containsAll(PropertyConstants.FLOATS))
        {
            if(velY > -(height >> 2))
                velY--;
        } else if(velY < (height >> 2))
            velY++;
    }

    /**
     * Overlapping the player kills it.
     */
    public void checkCollisions()
    {
        ReptonPlayer player = SessionManager.sessions[0].player;
        if(x + width - 1 > player.x && x < player.x + player.width - 1 && y + height - 1 > player.y && y < player.y + player.height - 1)
            player.explodeAt();
    }

    /**
     * Moves by its velocity after a bounce.
     */
    public void hitTiles()
    {
        refresh();
    }

    public void tick()
    {
        refresh();
    }

    /**
     * Moves by its velocity: cells left become empty and let what rests on them fall, cells
     * entered become busy, and the object is drawn at its new place.
     */
    public void refresh()
    {
        int oldX = x;
        int oldY = y;
        x += velX;
        y += velY;
        TileGrid grid = Game.levelMap;
        for(int column = Game.board.screenToTileX(oldX); column <= Game.board.screenToTileX(oldX + width - 1); column++)
            for(int row = Game.board.screenToTileY(oldY); row <= Game.board.screenToTileY(oldY + height - 1); row++)
                if(!covers(column, row) && grid.getType(column, row) == '\u00cb')
                {
                    grid.setType(column, row, '*');
                    Game.getCurrentLevel().boulders.refreshNeighbours(column, row);
                }
        markBusy();
        Renderer.redrawRegion(oldX, oldY, oldX + width, oldY + height);
        draw();
    }

    boolean covers(int column, int row)
    {
        return column >= Game.board.screenToTileX(x) && column <= Game.board.screenToTileX(x + width - 1) && row >= Game.board.screenToTileY(y) && row <= Game.board.screenToTileY(y + height - 1);
    }

    public void draw()
    {
        PixelImage image;
        if((image = ObjectCatalog.getImage(tileType)) == null)
            image = SpriteLibrary.charImage(tileType);
        Renderer.drawImage(x, y, image);
    }

    /**
     * Frees the cells it kept busy and redraws them, once it has stopped or was destroyed.
     */
    public void redraw(boolean whole)
    {
        Check.check(whole);
        TileGrid grid = Game.levelMap;
        for(int column = Game.board.screenToTileX(x); column <= Game.board.screenToTileX(x + width - 1); column++)
            for(int row = Game.board.screenToTileY(y); row <= Game.board.screenToTileY(y + height - 1); row++)
                if(grid.getType(column, row) == '\u00cb')
                    grid.setType(column, row, '*');
        Renderer.redrawRegion(x, y, x + width, y + height);
    }

    /**
     * Writes the object's code into the cell it rests on.
     */
    public void stamp()
    {
        int column = Game.board.screenToTileX(x);
        int row = Game.board.screenToTileY(y);
        Game.levelMap.setType(column, row, tileType);
        settled = true;
        Renderer.redrawCell(column, row);
    }

    /**
     * Marks the empty cells it covers busy, and its own cell once it leaves it. The row below a
     * falling object (above a floating one) stays free while it is partly inside it: BoulderPhysics
     * looks there for anything that comes into its way.
     */
    public void markBusy()
    {
        TileGrid grid = Game.levelMap;
        int row = Game.board.screenToTileY(ObjectCatalog.getPropertySet(tileType).containsAll(PropertyConstants.FLOATS) ? y + height - 1 : y);
        for(int column = Game.board.screenToTileX(x); column <= Game.board.screenToTileX(x + width - 1); column++)
        {
            char type = grid.getType(column, row);
            if(type == tileType || ObjectCatalog.getPropertySet(type).containsAll(PropertyConstants.PASSABLE))
                grid.setType(column, row, '\u00cb');
        }
    }
}
