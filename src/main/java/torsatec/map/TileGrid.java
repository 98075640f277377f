/*
 * Stores a level as a column-major grid of chars, each packing a tile type, overlay flag bits and
 * separate value bits, picked apart with masks taken from ObjectCatalog. Every accessor
 * bounds-checks against the logical width and height, so reads outside return outOfBoundsValue and
 * writes there are dropped. canMoveTo and moveDistance reset the shared moveCount and start
 * moveStep, which walks a push cell by cell through type and overlay properties, calling
 * isBlockedAt and through it canMoveTo again for forced-exit overlays. tryMoveAlternating combines
 * that push test with the value-bit test.
 */
package torsatec.map;

import torsatec.creatures.base.BoundingBox;
import torsatec.objects.ObjectCatalog;
import torsatec.objects.ObjectRegistry;
import torsatec.objects.properties.PropertyConstants;
import torsatec.objects.properties.PropertyMask;
import torsatec.renderer.Renderer;
import torsatec.repton.SessionManager;
import torsatec.utilities.Direction;

public class TileGrid {
    /**
     * Indexed [x][y]; the array has the allocated size, which can exceed width and height after a
     * shrink.
     */
    public char[][] cells;
    public boolean alternate;
    public char outOfBoundsValue;
    public int width;
    public int height;
    /**
     * Capacity of cells; resize only ever raises these.
     */
    public int allocatedWidth = -1;
    public int allocatedHeight = -1;
    /**
     * Cells pushed so far in the current push chain, shared by every moveStep call and reset by
     * canMoveTo and moveDistance.
     */
    int moveCount;
    public static char typeMask = ObjectCatalog.lowMask;
    public static char valueMask = ObjectCatalog.xorKey;
    public static char flagMask = ObjectCatalog.highMask;
    public static char clearMask = ObjectCatalog.complementLow;
    public static char overlayMask = ObjectCatalog.complementHigh;
    public static char keepMask = ObjectCatalog.complementKey;
    public static int shiftBits = ObjectCatalog.lowShift;

    public TileGrid(final int width, final int height) {
        resize(width, height);
    }

    public void resize(final int newWidth, final int newHeight) {
        // A new array is made only on growth and starts all zero, so growing discards the old
        // contents while shrinking keeps them beyond the new bounds.
        if (cells == null || newWidth > allocatedWidth || newHeight > allocatedHeight) {
            cells = new char[newWidth][newHeight];
            allocatedWidth = newWidth;
            allocatedHeight = newHeight;
        }
        width = newWidth;
        height = newHeight;
    }

    public final char getRaw(final int i, final int j) {
        if (i >= 0 && i < width && j >= 0 && j < height)
            return cells[i][j];
        else
            return outOfBoundsValue;
    }

    /**
     * Outside the grid the whole outOfBoundsValue is returned unmasked, unlike getFlags and
     * getValue, which mask it.
     */
    public final char getType(final int i, final int j) {
        if (i >= 0 && i < width && j >= 0 && j < height)
            return (char) (cells[i][j] & typeMask);
        else
            return outOfBoundsValue;
    }

    public final char getFlags(final int i, final int j) {
        if (i >= 0 && i < width && j >= 0 && j < height)
            return (char) (cells[i][j] & flagMask);
        else
            return (char) (outOfBoundsValue & flagMask);
    }

    public final char getFlagValue(final int i, final int j) {
        // Moves the flag bits down to the overlay id that ObjectRegistry.getProperties takes.
        return (char) (getFlags(i, j) >> shiftBits);
    }

    public final char getValue(final int i, final int j) {
        if (i >= 0 && i < width && j >= 0 && j < height)
            return (char) (cells[i][j] & valueMask);
        else
            return (char) (outOfBoundsValue & valueMask);
    }

    public final void setRaw(final int i, final int j, final char k) {
        if (i >= 0 && i < width && j >= 0 && j < height)
            cells[i][j] = k;
    }

    /**
     * k is ORed in without masking, so it should carry only type bits; clearMask keeps the rest of
     * the cell.
     */
    public final void setType(final int i, final int j, final char k) {
        if (i >= 0 && i < width && j >= 0 && j < height)
            cells[i][j] = (char) (cells[i][j] & clearMask | k);
    }

    public final void setTypeAndRefresh(final int i, final int j, final char k) {
        if (i >= 0 && i < width && j >= 0 && j < height)
            cells[i][j] = (char) (cells[i][j] & clearMask | k);
        // The redraw is requested whether or not the cell lay inside the grid.
        Renderer.redrawCell(i, j);
    }

    public final void setFlagsRaw(final int i, final int j, final char k) {
        // k must already sit at the flag position; it is masked to flagMask, not shifted, unlike
        // the value getFlagValue returns.
        if (i >= 0 && i < width && j >= 0 && j < height)
            cells[i][j] = (char) (cells[i][j] & overlayMask | k & flagMask);
    }

    public final void setValueBits(final int i, final int j, final char k) {
        if (i >= 0 && i < width && j >= 0 && j < height)
            cells[i][j] = (char) (cells[i][j] & keepMask | k & valueMask);
    }

    /**
     * Passing canEat true lets an edible cell directly ahead count as a move.
     */
    public final boolean tryMove(final int i, final int j, final int x, final int y) {
        // Same as canMoveTo with canEat true, so callers learn only whether moveStep gave a
        // non-zero answer.
        return canMoveTo(i, j, x, y, true);
    }

    public final boolean canMoveTo(final int i, final int j, final int x, final int y, final boolean canEat) {
        moveCount = 0;
        if (moveStep(i, j, x, y, canEat) != 0)
            return true;
        else
            return false;
    }

    /**
     * Unlike canMoveTo, callers can tell a free first cell (-1) from a push of several cells.
     */
    public final int moveDistance(final int i, final int j, final int k, final int l, final boolean canEat) {
        moveCount = 0;
        return moveStep(i, j, k, l, canEat);
    }

    // recursively follows a push in direction (k, l). returns 0 if blocked, -1 if
    // the first cell ahead is empty (or edible when canEat is set), otherwise the
    // number of cells pushed ahead.
    private final int moveStep(final int i, int j, final int k, int l, final boolean canEat) {
        if (k == 0 && l == 0)
            return 0;
        final PropertyMask sourceProps;
        char c;
        final PropertyMask targetProps;
        final PropertyMask overlayProps;
        final PropertyMask destProps;
        // The cell being moved from may forbid leaving in a given direction.
        if ((sourceProps = ObjectCatalog.getPropertySet(c = getType(i, j))).containsAll(PropertyConstants.noExitW)) {
            if (k < 0)
                return 0;
        }
        BoundingBox box;
        if (sourceProps.containsAll(PropertyConstants.noExitE)) {
            if (k > 0)
                return 0;
        }
        if (sourceProps.containsAll(PropertyConstants.noExitN)) {
            if (l < 0)
                return 0;
        }
        if (sourceProps.containsAll(PropertyConstants.noExitS)) {
            if (l > 0)
                return 0;
        }
        // c now holds the target type and is reused by the checks below.
        if ((targetProps = ObjectCatalog.getPropertySet(c = getType(i + k, j + l))).containsAll(PropertyConstants.noEntryE)) {
            if (k < 0)
                return 0;
        }
        if (targetProps.containsAll(PropertyConstants.noEntryW)) {
            if (k > 0)
                return 0;
        }
        if (targetProps.containsAll(PropertyConstants.noEntryN)) {
            if (l < 0)
                return 0;
        }
        if (targetProps.containsAll(PropertyConstants.noEntryS)) {
            if (l > 0)
                return 0;
        }
        // The overlay object on the target, decoded from its flag bits, can also forbid entry.
        if ((overlayProps = ObjectRegistry.getProperties(getFlagValue(i + k, j + l))).containsAll(PropertyConstants.noEntryE)) {
            if (k < 0)
                return 0;
        }
        if (overlayProps.containsAll(PropertyConstants.noEntryW)) {
            if (k > 0)
                return 0;
        }
        if (overlayProps.containsAll(PropertyConstants.noEntryN)) {
            if (l < 0)
                return 0;
        }
        if (overlayProps.containsAll(PropertyConstants.noEntryS)) {
            if (l > 0)
                return 0;
        }
        // Recursive calls pass canEat false, so only the first cell ahead can be passed as edible.
        if ((destProps = ObjectCatalog.getPropertySet(c)).containsAll(PropertyConstants.edible))
            return canEat ? -1 : 0;
        // An entity of this type at the target counts as passable when its x is not on a tile
        // boundary and it moves at speed 16 or more the same way; the chain length so far is
        // returned.
        if (c == '\u00cb')
            if ((box = SessionManager.sessions[0].level.currentLevel.boulders.findEntityAt(i + k, j + l)) != null) {
                final BoundingBox bounds = SessionManager.sessions[0].player;
                if ((box.x & bounds.width - 1) != 0)
                    if (box.velX <= -16 && k < 0 || box.velX >= 16 && k > 0)
                        return moveCount;
            }
        // Example: pushing right with A and B in a row then a space: A is accepted at moveCount 0,
        // B must be frictionless at moveCount 1, and the space returns 2.
        if (destProps.containsAll(PropertyConstants.empty))
            return (moveCount == 0) ? -1 : moveCount;
        if (destProps.containsNone(PropertyConstants.pushable))
            return 0;
        // isBlockedAt may ask canMoveTo, which restarts moveCount, so this chain's count is kept.
        final int count = moveCount;
        if (isBlockedAt(i + k, j + l, k, l, overlayProps))
            return 0;
        moveCount = count;
        // Vertical pushes need a light type that is not locked vertically; horizontal ones only
        // need it not locked horizontally.
        if (l != 0) {
            if (destProps.containsNone(PropertyConstants.light))
                return 0;
            if (destProps.containsAll(PropertyConstants.lockedVertically))
                return 0;
        }
        if (k != 0) {
            if (destProps.containsAll(PropertyConstants.lockedHorizontally))
                return 0;
        }
        // Only the first pushed cell may lack the frictionless property; every cell after it needs
        // it.
        if (moveCount > 0)
            if (destProps.containsNone(PropertyConstants.frictionless))
                return 0;
        // As this check comes before the increment, up to 33 pushable cells can move; a 34th
        // refuses the push.
        if (moveCount > 32)
            return 0;
        moveCount++;
        return moveStep(i + k, j + l, k, l, false);
    }

    /**
     * props is the overlay of the cell pushed into: a hole always blocks, and a force-exit overlay
     * blocks when the push is not heading its way and the cell's content could leave that way,
     * tested without eating.
     */
    private boolean isBlockedAt(final int i, final int j, final int k, final int l, final PropertyMask props) {
        if (props.containsAll(PropertyConstants.hole))
            return true;
        if (props.containsAll(PropertyConstants.forceExitN))
            if (l >= 0)
                if (canMoveTo(i, j, 0, -1, false))
                    return true;
        if (props.containsAll(PropertyConstants.forceExitS))
            if (l <= 0)
                if (canMoveTo(i, j, 0, 1, false))
                    return true;
        if (props.containsAll(PropertyConstants.forceExitE))
            if (k <= 0)
                if (canMoveTo(i, j, 1, 0, false))
                    return true;
        if (props.containsAll(PropertyConstants.forceExitW))
            if (k >= 0)
                if (canMoveTo(i, j, -1, 0, false))
                    return true;
        return false;
    }

    // returns true if both this cell and its neighbour in direction (k, l)
    // have the value bit set
    boolean bothCellsOpen(final int i, final int j, final int k, final int l) {
        if (getValue(i, j) != '\000' && getValue(i + k, j + l) != '\000')
            return true;
        else
            return false;
    }

    /**
     * valueFirst picks the route tried first; the second route is tried only when the source type
     * is a directional tile.
     */
    public final boolean tryMoveAlternating(final boolean valueFirst, final int i, final int j, final int k, final int l) {
        // alternate ends up telling which route succeeded: true for the value-bit route, false for
        // a push. On failure it stays equal to valueFirst.
        alternate = valueFirst;
        final char c = getType(i, j);
        if (valueFirst) {
            if (bothCellsOpen(i, j, k, l))
                return true;
            if (isDirectionalTile(c) && tryMove(i, j, k, l)) {
                alternate = false;
                return true;
            }
        } else {
            if (tryMove(i, j, k, l))
                return true;
            if (isDirectionalTile(c) && bothCellsOpen(i, j, k, l)) {
                alternate = true;
                return true;
            }
        }
        return false;
    }

    // is tile a directional tile?
    boolean isDirectionalTile(final char c) {
        if (c == 'h' || c == 'i' || c == 'k' || c == 'j')
            return true;
        else
            return false;
    }

    public final boolean isSolid(final int i, final int j) {
        // Tests the pushable property; outside the grid the type checked is outOfBoundsValue.
        return ObjectCatalog.getPropertySet(getType(i, j)).containsAll(PropertyConstants.pushable);
    }

    /**
     * Reports the forced exit of the overlay object, checking north, south, east, then west, so
     * the first match wins and NONE means no forced exit.
     */
    public Direction getDirectionAt(final int i, final int j) {
        final PropertyMask props;
        if ((props = ObjectRegistry.getProperties(getFlagValue(i, j))).containsAll(PropertyConstants.forceExitN))
            return Direction.NORTH;
        if (props.containsAll(PropertyConstants.forceExitS))
            return Direction.SOUTH;
        if (props.containsAll(PropertyConstants.forceExitE))
            return Direction.EAST;
        if (props.containsAll(PropertyConstants.forceExitW))
            return Direction.WEST;
        return Direction.NONE;
    }
}
