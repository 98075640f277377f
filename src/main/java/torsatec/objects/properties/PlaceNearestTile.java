package torsatec.objects.properties;

import torsatec.Game;
import torsatec.objects.GameItem;
import torsatec.renderer.Renderer;
import torsatec.rocks.Rock;

final class PlaceNearestTile extends GameItem {

    PlaceNearestTile(final char code, final String name, final PropertyGroup group) {
        super(code, name, group);
    }

    /**
     * A rock landing here is put down in the nearest empty cell around it, searched ring by ring;
     * with none within eight cells it is lost.
     */
    public boolean canEnter(final Rock r) {
        final int column = Game.board.screenToTileX(r.x);
        final int row = Game.board.screenToTileY(r.y) + 1;
        for (int ring = 1; ring <= 8; ring++) {
            for (int dy = -ring; dy <= ring; dy++) {
                for (int dx = -ring; dx <= ring; dx++) {
                    if ((dx == ring || dx == -ring || dy == ring || dy == -ring)
                            && Game.levelMap.getType(column + dx, row + dy) == '*') {
                        Game.levelMap.setType(column + dx, row + dy, r.tileType);
                        Renderer.redrawCell(column + dx, row + dy);
                        return true;
                    }
                }
            }
        }
        return true;
    }
}
