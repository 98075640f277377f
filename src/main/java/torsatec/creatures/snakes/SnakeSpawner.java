/*
 * Finds snakes laid in the tile map, creates one Snake for each, and runs them on every update.
 * The codes 0x96 to 0x9b each link exactly two sides, as the linksUp/Down/Left/Right sets show,
 * and connected accepts two adjacent cells only when both link toward each other. populate traces
 * each chain from one end to the other and spawns once per chain. updateAll moves every head
 * before it moves any far end.
 */
package torsatec.creatures.snakes;

import java.awt.Point;

import torsatec.Game;
import torsatec.creatures.base.Creature;
import torsatec.creatures.base.CreatureKind;
import torsatec.creatures.base.CreatureManager;
import torsatec.map.TileGrid;
import torsatec.repton.SessionManager;

public class SnakeSpawner extends CreatureManager {

    public Creature create(int x, int y, int speed, CreatureKind kind) {
        Snake snake = new Snake(x, y, speed, kind);
        list.add(snake);
        return snake;
    }

    /**
     * Calls reset, then scans from the bottom row to the top and from right to left. The key x ^
     * (y << 16) picks which end of a chain spawns: only the end with the smaller key does.
     * Example: ends (7,3) and (2,5) have keys 196615 and 327682, so (7,3) becomes a speed-3 head
     * and (2,5) its far end.
     */
    public void populate(TileGrid tiles) {
        this.reset();

        int width = tiles.allocatedWidth;

        for (int y = tiles.allocatedHeight; --y >= 0; ) {
            for (int x = width; --x >= 0; ) {
                if (isEndpoint(tiles, x, y)) {
                    Point head = traceToEnd(tiles, x, y);

                    if ((x ^ y << 16) < (head.x ^ head.y << 16)) {
                        Snake snake = (Snake) spawn(x, y, 3, Creature.chaseKind);
                        snake.setTarget(head.x, head.y);
                        snake.moveTo(x, y);
                    }
                }
            }
        }
    }

    /**
     * True only for codes 0x96 to 0x9b inclusive.
     */
    boolean isSnakeTile(char tile) {
        if (tile > 0x9b)
            return false;
        return tile >= 0x96;
    }

    /**
     * A chain end is a snake tile with exactly one connected neighbour; a middle tile has two.
     */
    boolean isEndpoint(TileGrid tiles, int x, int y) {
        int connections = 0;
        char tile = tiles.getType(x, y);

        if (!isSnakeTile(tile)) return false;

        if (connected(x, y, x, y - 1)) connections++;
        if (connected(x, y, x, y + 1)) connections++;
        if (connected(x, y, x - 1, y)) connections++;
        if (connected(x, y, x + 1, y)) connections++;

        if (connections == 1) return true;

        return false;
    }

    /**
     * Returns the first side, checked up, down, left, then right, where this tile and its
     * neighbour link toward each other, or -1 when there is none.
     */
    static int findStartDir(int tx, int ty) {
        char tile = Game.levelMap.getType(tx, ty);

        if (linksUp(tile) && linksDown(Game.levelMap.getType(tx, ty - 1))) return 0;
        if (linksDown(tile) && linksUp(Game.levelMap.getType(tx, ty + 1))) return 2;
        if (linksLeft(tile) && linksRight(Game.levelMap.getType(tx - 1, ty))) return 3;
        if (linksRight(tile) && linksLeft(Game.levelMap.getType(tx + 1, ty))) return 1;

        return -1;
    }

    /**
     * Like findStartDir, but it reads only the neighbours' codes and not the cell's own.
     */
    static int openDirection(int x, int y) {
        if (linksDown(Game.levelMap.getType(x, y - 1))) return 0;
        if (linksUp(Game.levelMap.getType(x, y + 1))) return 2;
        if (linksRight(Game.levelMap.getType(x - 1, y))) return 3;
        if (linksLeft(Game.levelMap.getType(x + 1, y))) return 1;

        return -1;
    }

    static boolean linksDown(char t) {
        switch (t) {
            case 0x98:
            case 0x99:
            case 0x9b:
                return true;
        }

        return false;
    }

    static boolean linksUp(char t) {
        switch (t) {
            case 0x96:
            case 0x97:
            case 0x9b:
                return true;
        }

        return false;
    }

    static boolean linksRight(char t) {
        switch (t) {
            case 0x97:
            case 0x99:
            case 0x9a:
                return true;
        }

        return false;
    }

    static boolean linksLeft(char t) {
        switch (t) {
            case 0x96:
            case 0x98:
            case 0x9a:
                return true;
        }

        return false;
    }

    /**
     * Both orders are tried because linkedPair only handles the upper or left cell first; cells
     * that are not side by side give false.
     */
    static boolean connected(int x1, int y1, int x2, int y2) {
        if (linkedPair(x1, y1, x2, y2) || linkedPair(x2, y2, x1, y1)) {
            return true;
        }

        return false;
    }

    /**
     * Handles only (x1,y1) directly above or left of (x2,y2). The upper or left tile must be in
     * the linksDown or linksRight set, and the other tile in the linksUp or linksLeft set.
     */
    static boolean linkedPair(int x1, int y1, int x2, int y2) {
        if ((x1 == x2) && (y1 == y2 - 1)) {
            switch (Game.levelMap.getType(x1, y1)) {
                case 0x98:
                case 0x99:
                case 0x9b:
                    switch (Game.levelMap.getType(x2, y2)) {
                        case 0x96:
                        case 0x97:
                        case 0x9b:
                            return true;
                    }
            }
        }

        if ((y1 == y2) && (x1 == x2 - 1)) {
            switch (Game.levelMap.getType(x1, y1)) {
                case 0x97:
                case 0x99:
                case 0x9a:
                    switch (Game.levelMap.getType(x2, y2)) {
                        case 0x96:
                        case 0x98:
                        case 0x9a:
                            return true;
                    }
            }
        }

        return false;
    }

    /**
     * Follows connections without stepping back onto the cell just left, until it stands on an
     * endpoint. One pass may take up to four steps, and lastX/lastY are updated at each step.
     */
    Point traceToEnd(TileGrid tiles, int startX, final int startY) {
        int currentX = startX;
        int currentY = startY;
        int lastX = startX;
        int lastY = startY;

        while (true) {
            if (connected(currentX, currentY, currentX, currentY + 1) && (lastY != currentY + 1)) {
                lastX = currentX;
                lastY = currentY;
                currentY++;
            }

            if (connected(currentX, currentY, currentX, currentY - 1) && (lastY != currentY - 1)) {
                lastX = currentX;
                lastY = currentY;
                currentY--;
            }

            if (connected(currentX, currentY, currentX + 1, currentY) && (lastX != currentX + 1)) {
                lastX = currentX;
                lastY = currentY;
                currentX++;
            }

            if (connected(currentX, currentY, currentX - 1, currentY) && (lastX != currentX - 1)) {
                lastX = currentX;
                lastY = currentY;
                currentX--;
            }

            if (this.isEndpoint(tiles, currentX, currentY)) {
                return new Point(currentX, currentY);
            }
        }
    }

    /**
     * Both passes run in reverse list order, and every advance finishes before any moveBack, so a
     * head that swapped ends this update is already marked to skip its moveBack.
     */
    public void updateAll() {
        int count;

        if ((count = list.size) > 0) {
            int i = count;

            while (--i >= 0) {
                ((Snake) list.get(i)).advance();
            }

            i = count;

            while (--i >= 0) {
                Snake c;
                (c = (Snake) list.get(i)).moveBack();
                c.checkHit();
            }
        }
    }
}
