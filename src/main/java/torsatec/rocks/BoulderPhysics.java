package torsatec.rocks;

import java.awt.Point;

import torsatec.audio.SoundEffects;
import torsatec.creatures.base.BoundingBox;
import torsatec.effects.pops.PopEffectManager;
import torsatec.effects.replace.ReplaceEffectManager;
import torsatec.effects.ExplosionEffects;
import torsatec.effects.sinks.SinkEffects;
import torsatec.fungus.SporeSpread;
import torsatec.gui.GameControls;
import torsatec.images.PixelImage;
import torsatec.map.TileGrid;
import torsatec.objects.FloodFill;
import torsatec.objects.ObjectRegistry;
import torsatec.objects.properties.Property;
import torsatec.objects.properties.PropertyConstants;
import torsatec.objects.properties.PropertyMask;
import torsatec.objects.ObjectCatalog;
import torsatec.Game;
import torsatec.renderer.Renderer;
import torsatec.repton.SessionManager;
import torsatec.utilities.Check;
import torsatec.utilities.collections.ObjectList;
import torsatec.utilities.random.RandomSource;

public class BoulderPhysics {

    public boolean hit;
    public ObjectList entities = new ObjectList();

    public void reset()
    {
        clearEntities();
    }
    
    public void clearEntities()
    {
        entities.size = 0;
    }

    public Rock spawn(int column, int row, char type) {
        Rock creature = new Rock(column, row, type);
        this.entities.add(creature);
        return creature;
    }

    public void update() {
        int index = this.entities.size;
        while (--index >= 0) {
            Rock creature = (Rock) this.entities.get(index);
            creature.checkCollisions();
            boolean wasSettled = false;
            PropertyMask props = ObjectCatalog.getPropertySet(creature.tileType);
            boolean floats = props.containsAll(PropertyConstants.FLOATS);
            int direction = floats ? -1 : 1;
            boolean destroyed = false;
            int column = Game.board.screenToTileX(creature.x);
            int row = Game.board.screenToTileY(creature.y);
            BoundingBox bounds = SessionManager.sessions[0].player;
            boolean stopped = false;
            this.hit = false;
            int rightColumn = Game.board.screenToTileX(creature.x + bounds.width - 1);
            int edgeOffset = floats ? -1 : bounds.height;
            int edgeRow = Game.board.screenToTileY(creature.y + edgeOffset);
            char rightEdgeTile = Game.levelMap.getType(rightColumn, edgeRow);
            char leftEdgeTile = Game.levelMap.getType(column, edgeRow);
            // objects without the sliding property come to rest on whole cells
            boolean snapsToGrid = props.containsNone(PropertyConstants.SLIDES);
            if ((ObjectCatalog.getPropertySet(rightEdgeTile).containsNone(PropertyConstants.PASSABLE)
                    || ObjectCatalog.getPropertySet(leftEdgeTile).containsNone(PropertyConstants.PASSABLE))
                    && (creature.velY < 10 && !floats || creature.velY > -10 && floats)) {
                this.hit = true;
                creature.spin = (byte) creature.velX;
                if ((creature.velY >= 0 && !floats || creature.velY <= 0 && floats)
                        && Game.board.isAlignedY(creature.y) && props.containsNone(PropertyConstants.NO_ROLL) && snapsToGrid) {
                    stopped = true;
                    this.hit = false;
                }
            }

            boolean onSurface = Game.board.isTileInside(creature.x, creature.y);
            if (!stopped && (creature.velY == 0 || !creature.settled)) {
                if (onSurface && creature.settled && props.containsNone(PropertyConstants.NO_ROLL)) {
                    creature.settled = false;
                    wasSettled = true;
                }

                creature.accelerate();
            }

            if (snapsToGrid && (props.containsAll(PropertyConstants.NO_ROLL) || creature.settled)) {
                stopped = true;
            }

            boolean moving = true;
            if (!creature.dirty && onSurface && creature.settled) {
                creature.settled = false;
                wasSettled = true;
                if (stopped) {
                    creature.velX = 0;
                }

                if (creature.velY != 0 && creature.velX == 0 && snapsToGrid) {
                    stopped = true;
                    creature.velY = 0;
                }
            }

            if (stopped && !creature.settled) {
                creature.velY = 0;
            }

            int nextColumn = Game.board.screenToTileX(creature.x + creature.velX);
            int nextRow = Game.board.screenToTileY(creature.y + creature.velY);
            boolean crossesColumn = false;
            boolean crossesRow = false;
            if (creature.velY < 0 && row != nextRow) {
                moving = false;
                crossesRow = true;
            }

            if (creature.velY > 0 && Game.board.screenToTileY(creature.y + bounds.height - 1)
                    != Game.board.screenToTileY(creature.y + creature.velY + bounds.height - 1)) {
                moving = false;
                crossesRow = true;
            }

            boolean bounced = false;
            if (!stopped) {
                if (!moving && crossesRow) {
                    if (creature.velY < 0) {
                        int targetRow = Game.board.screenToTileY(creature.y + creature.velY);
                        char leftTile = Game.levelMap.getType(column, targetRow);
                        int farColumn = Game.board.screenToTileX(creature.x + bounds.width - 1);
                        char rightTile = Game.levelMap.getType(farColumn, targetRow);
                        if (ObjectCatalog.getPropertySet(leftTile).containsNone(PropertyConstants.PASSABLE)
                                || ObjectCatalog.getPropertySet(rightTile).containsNone(PropertyConstants.PASSABLE)) {
                            creature.velY = this.computeBounceY(creature.velY, props);
                            bounced = true;
                        }
                    } else if (creature.velY > 0) {
                        int targetRow = Game.board.screenToTileY(creature.y + creature.velY + bounds.height - 1);
                        char leftTile = Game.levelMap.getType(column, targetRow);
                        int farColumn = Game.board.screenToTileX(creature.x + bounds.width - 1);
                        char rightTile = Game.levelMap.getType(farColumn, targetRow);
                        PropertyMask leftProps = ObjectCatalog.getPropertySet(leftTile);
                        PropertyMask rightProps = ObjectCatalog.getPropertySet(rightTile);
                        if (props.containsNone(PropertyConstants.SOFT) && creature.velY > 2) {
                            if (rightTile == '\u00d0' || leftTile == '\u00d0') {
                                SessionManager.sessions[0].player.explodeAt();
                            }

                            if (leftProps.containsAll(PropertyConstants.EXPLOSIVE)) {
                                this.explodeTile(column, targetRow, leftTile);
                            }

                            if (rightProps.containsAll(PropertyConstants.EXPLOSIVE)) {
                                this.explodeTile(farColumn, targetRow, rightTile);
                            }
                        }

                        PropertyMask leftLanding = ObjectCatalog.getPropertySet(leftTile);
                        PropertyMask rightLanding = ObjectCatalog.getPropertySet(rightTile);
                        if (leftLanding.containsNone(PropertyConstants.PASSABLE) || rightLanding.containsNone(PropertyConstants.PASSABLE)) {
                            if (props.containsAll(PropertyConstants.FRAGILE) && creature.velY > 6) {
                                if (props.containsAll(PropertyConstants.EXPLOSIVE)) {
                                    ExplosionEffects.spawnEffect(creature.x, creature.y, creature.tileType);
                                } else {
                                    this.showDeathEffect(creature);
                                }

                                destroyed = true;
                            }

                            if ((leftTile == '\u00b8' || rightTile == '\u00b8') && creature.velY > 6) {
                                if (props.containsAll(PropertyConstants.EXPLOSIVE)) {
                                    ExplosionEffects.flashAt(creature.x, creature.y);
                                } else {
                                    this.showSinkEffect(creature);
                                }

                                destroyed = true;
                            }

                            boolean dug = false;
                            if (props.containsNone(PropertyConstants.NO_DIGGING)) {
                                Property resistance = PropertyConstants.DIG_PROOF;
                                if (props.containsAll(PropertyConstants.HEAVY)) {
                                    resistance = PropertyConstants.HEAVY_DIG_PROOF;
                                }

                                if (leftProps.containsNone(resistance) && rightProps.containsNone(resistance)) {
                                    int digColumn = Game.board.screenToTileX(creature.x);
                                    int digRow = Game.board.screenToTileY(creature.y + creature.velY + bounds.height);
                                    this.showMoveEffect(digColumn, digRow, creature);
                                    this.replaceTile(digColumn, digRow);
                                    dug = true;
                                }
                            }

                            if (!dug) {
                                if (ObjectCatalog.getObject(leftTile).canEnter(creature)) {
                                    destroyed = true;
                                    creature.checkCollisions();
                                } else {
                                    creature.velY = this.computeBounceY(creature.velY, props);
                                    creature.spin >>= 1;
                                    bounced = true;
                                }
                            }
                        }
                    }
                }

                if (creature.velX < 0 && column != nextColumn) {
                    moving = false;
                    crossesColumn = true;
                }

                if (creature.velX > 0 && rightColumn != Game.board.screenToTileX(creature.x + creature.velX + bounds.width - 1)) {
                    moving = false;
                    crossesColumn = true;
                }

                if (crossesColumn && !moving) {
                    if (creature.velX < 0) {
                        char topTile = Game.levelMap.getType(nextColumn, nextRow);
                        int bottomRow = Game.board.screenToTileY(creature.y + creature.velY + bounds.height - 1);
                        char bottomTile = Game.levelMap.getType(nextColumn, bottomRow);
                        if (ObjectCatalog.getPropertySet(topTile).containsNone(PropertyConstants.PASSABLE)
                                || ObjectCatalog.getPropertySet(bottomTile).containsNone(PropertyConstants.PASSABLE)) {
                            creature.velX = this.computeBounceX(creature.velX, props);
                            bounced = true;
                        }
                    } else if (creature.velX > 0) {
                        int farColumn = Game.board.screenToTileX(creature.x + creature.velX + bounds.width - 1);
                        char topTile = Game.levelMap.getType(farColumn, nextRow);
                        int bottomRow = Game.board.screenToTileY(creature.y + creature.velY + bounds.height - 1);
                        char bottomTile = Game.levelMap.getType(farColumn, bottomRow);
                        if (ObjectCatalog.getPropertySet(topTile).containsNone(PropertyConstants.PASSABLE)
                                || ObjectCatalog.getPropertySet(bottomTile).containsNone(PropertyConstants.PASSABLE)) {
                            creature.velX = this.computeBounceX(creature.velX, props);
                            bounced = true;
                        }
                    }
                }
            }

            if (this.hit) {
                if (floats) {
                    if (creature.velY <= 0) {
                        creature.velY = -creature.velY - 1;
                        int room = bounds.height - 1 - (creature.y & bounds.height - 1);
                        if (creature.velY > room) {
                            creature.velY = room;
                        }

                        moving = true;
                    }
                } else if (creature.velY >= 0) {
                    creature.velY = -creature.velY - 1;
                    int room = creature.y & bounds.height - 1;
                    if (-creature.velY > room) {
                        creature.velY = -room;
                    }

                    moving = true;
                }
            }

            if (creature.velX != 0) {
                moving = true;
            }

            if (floats && (creature.velY > 0 || creature.velY < -1)) {
                moving = true;
            }

            if ((snapsToGrid || creature.velX == 0 && creature.velY == 0) && props.containsAll(PropertyConstants.NO_ROLL)) {
                stopped = true;
                bounced = false;
                moving = true;
            }

            if (snapsToGrid && creature.settled && creature.velX == 0) {
                stopped = true;
                bounced = false;
                moving = true;
            }

            if (!stopped) {
                moving = true;
            }

            if (onSurface) {
                if (stopped && !creature.dirty) {
                    creature.velX = 0;
                    creature.velY = 0;
                    moving = false;
                }
            } else {
                moving = true;
            }

            if (destroyed) {
                moving = false;
                creature.checkCollisions();
            }

            if (moving) {
                if (!destroyed) {
                    if (bounced) {
                        creature.hitTiles();
                        continue;
                    }

                    creature.refresh();
                }

                continue;
            }

            creature.redraw(creature.settled | wasSettled);
            if (!destroyed) {
                creature.stamp();
                int tileColumn = Game.board.screenToTileX(creature.x);
                int lookOffset = floats ? -bounds.height : bounds.height - 1 + bounds.height;
                int lookRow = Game.board.screenToTileY(creature.y + lookOffset);
                char belowTile = Game.levelMap.getType(tileColumn, lookRow);
                if (props.containsNone(PropertyConstants.NO_ROLL)) {
                    // try rolling off a sloped tile to the left, then to the right
                    Property rollLeft = floats ? PropertyConstants.ROLL_LEFT_UP : PropertyConstants.ROLL_LEFT;
                    if (!ObjectCatalog.getPropertySet(belowTile).containsNone(rollLeft)
                            && ObjectCatalog.getPropertySet(Game.levelMap.getType(tileColumn - 1, lookRow)).containsAll(PropertyConstants.PASSABLE)
                            && ObjectCatalog.getPropertySet(Game.levelMap.getType(tileColumn - 1, lookRow - direction)).containsAll(PropertyConstants.PASSABLE)
                            && (!wasSettled || !GameControls.leftKeyDown)) {
                        creature.velX = -(bounds.width >> 4);
                        if (creature.velX == 0) {
                            creature.velX = -1;
                        }

                        creature.spin = (byte) creature.velX;
                        moving = true;
                        creature.markBusy();
                    }

                    if (!moving) {
                        Property rollRight = floats ? PropertyConstants.ROLL_RIGHT_UP : PropertyConstants.ROLL_RIGHT;
                        if (!ObjectCatalog.getPropertySet(belowTile).containsNone(rollRight)
                                && ObjectCatalog.getPropertySet(Game.levelMap.getType(tileColumn + 1, lookRow)).containsAll(PropertyConstants.PASSABLE)
                                && ObjectCatalog.getPropertySet(Game.levelMap.getType(tileColumn + 1, lookRow - direction)).containsAll(PropertyConstants.PASSABLE)
                                && (!wasSettled || !GameControls.rightKeyDown)) {
                            creature.velX = bounds.width >> 4;
                            if (creature.velX == 0) {
                                creature.velX = 1;
                            }

                            creature.spin = (byte) creature.velX;
                            moving = true;
                            creature.markBusy();
                        }
                    }
                }
            }

            if (!snapsToGrid && !creature.dirty && onSurface
                    && !ObjectRegistry.getProperties(Game.levelMap.getFlagValue(column, row)).containsNone(PropertyConstants.HALT)) {
                moving = false;
                creature.velX = 0;
                creature.velY = 0;
            }

            if (moving) {
                creature.tick();
                continue;
            }

            PointFiller.count = 0;
            Game.getCurrentLevel().rocks.add(new Point(column, row));
            creature.redraw(creature.settled | wasSettled);
            if (FloodFill.isFillable(creature.tileType)) {
                FloodFill.floodFill(creature);
            }

            this.removeAt(index);
        }

    }

    public static void applyTriggers(Point point) {
        int x = point.x;
        int y = point.y;
        PropertyMask props;
        if ((props = ObjectRegistry.getProperties(Game.levelMap.getFlagValue(x, y))).containsAll(PropertyConstants.SPREAD_UP) && Game.levelMap.canMoveTo(x, y, 0, -1, false)) {
            PointFiller.spread(x, y, 0, -1);
        }

        if (props.containsAll(PropertyConstants.SPREAD_DOWN) && Game.levelMap.canMoveTo(x, y, 0, 1, false)) {
            PointFiller.spread(x, y, 0, 1);
        }

        if (props.containsAll(PropertyConstants.SPREAD_RIGHT) && Game.levelMap.canMoveTo(x, y, 1, 0, false)) {
            PointFiller.spread(x, y, 1, 0);
        }

        if (props.containsAll(PropertyConstants.SPREAD_LEFT) && Game.levelMap.canMoveTo(x, y, -1, 0, false)) {
            PointFiller.spread(x, y, -1, 0);
        }

        if (props.containsAll(PropertyConstants.TRANSFORMS)) {
            char type = Game.levelMap.getType(x, y);
            Game.levelMap.setType(x, y, '\u00cb');
            ReplaceEffectManager.add(Game.mainView, x, y, type, '*', 1024, 64);
        }

    }

    public void showDeathEffect(Rock creature) {
        PopEffectManager.add(creature.x, creature.y, ObjectCatalog.catalog[creature.tileType].imageList.image, 1024, 128, 0);
    }

    public void showSinkEffect(Rock creature) {
        SinkEffects.spawn(creature.x, creature.y + 32 & -64, creature.velX, creature.velY, ObjectCatalog.catalog[creature.tileType].imageList.image, 1024, 16, 0);
    }

    public void removeAt(int index) {
        if (PointFiller.count == 0) {
            this.entities.remove(index);
        } else {
            this.entities.removeUnordered(index);
        }

    }

    public int computeBounceY(int speed, PropertyMask props) {
        int result = 0;
        if (props.containsAll(PropertyConstants.NO_BOUNCE)) {
            return 0;
        } else {
            int shift;
            if (props.containsAll(PropertyConstants.DAMPED)) {
                shift = 3;
            } else if (props.containsAll(PropertyConstants.BOUNCY)) {
                shift = 1;
            } else {
                shift = 2;
            }

            if (speed < 0) {
                result = -speed >> shift;
            }

            if (speed >= 0) {
                result = -(speed >> shift);
            }

            if (result < -2) {
                SoundEffects.playClip(SoundEffects.getThudClip());
            }

            return result;
        }
    }

    public int computeBounceX(int speed, PropertyMask props) {
        int result = 0;
        if (props.containsAll(PropertyConstants.NO_BOUNCE)) {
            return 0;
        } else {
            int shift;
            if (props.containsAll(PropertyConstants.DAMPED)) {
                shift = 2;
            } else {
                shift = 1;
            }

            if (speed < 0) {
                result = -speed >> shift;
                if (result < 3) {
                    result = 0;
                }
            }

            if (speed >= 0) {
                result = -(speed >> shift);
                if (result > -3) {
                    result = 0;
                }
            }

            return result;
        }
    }

    public void explodeTile(int column, int row, char type) {
        this.replaceTile(column, row);
        ExplosionEffects.spawnEffect(Game.board.tileToScreenX(column), Game.board.tileToScreenY(row), type);
        SoundEffects.playClip(SoundEffects.getExplosionClip());
    }

    public void showMoveEffect(int column, int row, Rock creature) {
        char type = Game.levelMap.getType(column, row);
        int effectDirection = 0;
        int effectSpeed = 64;
        if (creature.velX == 0) {
            if (creature.velY > 0) {
                effectDirection = 8;
                effectSpeed = creature.velY << 10 - Game.board.tileShiftY;
            } else {
                effectDirection = 7;
                effectSpeed = -creature.velY << 10 - Game.board.tileShiftY;
            }
        } else if (creature.velY == 0) {
            if (creature.velX > 0) {
                effectDirection = 6;
                effectSpeed = creature.velX << 10 - Game.board.tileShiftX;
            } else {
                effectDirection = 5;
                effectSpeed = -creature.velX << 10 - Game.board.tileShiftX;
            }
        }

        PixelImage image;
        if ((image = ObjectCatalog.catalog[type].imageList.image) != null) {
            PopEffectManager.add(Game.board.tileToScreenX(column), Game.board.tileToScreenY(row), image, 1024, effectSpeed, effectDirection);
        }
    }

    public void showCellEffect(int column, int row) {
        char type;
        if ((type = Game.levelMap.getType(column, row)) >= '\u0000' && type <= '\f') {
            type = '\u000f';
        }

        this.replaceTile(column, row);
        int pixelX = Game.board.tileToScreenX(column);
        int pixelY = Game.board.tileToScreenY(row);
        PixelImage image;
        if ((image = ObjectCatalog.catalog[type].imageList.image) != null) {
            PopEffectManager.add(pixelX, pixelY, image, 1024, 64, 0);
        }

    }

    public void digTile(int column, int row) {
        Game.levelMap.setType(column, row, '*');
        this.refreshNeighbours(column, row);
    }

    public void setDirt(int column, int row) {
        Game.levelMap.setType(column, row, '*');
    }

    public void refreshNeighbours(int column, int row) {
        this.spawnFalling(column, row - 1);
        this.spawnFalling(column - 1, row - 1);
        this.spawnFalling(column + 1, row - 1);
        this.spawnFalling(column - 1, row);
        this.spawnFalling(column + 1, row);
        this.spawnFalling(column, row + 1);
        this.spawnFalling(column - 1, row + 1);
        this.spawnFalling(column + 1, row + 1);
        SporeSpread.trySpread(column, row);
        this.updateEdgeBits(column, row);
    }

    public void refreshAround(int column, int row, char type) {
        this.spawnFalling(column, row - 1);
        this.spawnFalling(column - 1, row - 1);
        this.spawnFalling(column + 1, row - 1);
        this.spawnFalling(column - 1, row);
        this.spawnFalling(column + 1, row);
        this.spawnFalling(column, row + 1);
        this.spawnFalling(column - 1, row + 1);
        this.spawnFalling(column + 1, row + 1);
        this.spawnFalling(column, row);
        if (type == '*') {
            SporeSpread.trySpread(column, row);
            this.updateEdgeBits(column, row);
        }

    }

    public void updateEdgeBits(int column, int row) {
        char above;
        if (ObjectCatalog.getPropertySet((char) ((above = Game.levelMap.getRaw(column, row - 1)) & TileGrid.typeMask)).containsAll(PropertyConstants.EDGED)) {
            Game.levelMap.setRaw(column, row - 1, (char) (above | 4));
        }

        char right;
        if (ObjectCatalog.getPropertySet((char) ((right = Game.levelMap.getRaw(column + 1, row)) & TileGrid.typeMask)).containsAll(PropertyConstants.EDGED)) {
            Game.levelMap.setRaw(column + 1, row, (char) (right | 8));
        }

        char below;
        if (ObjectCatalog.getPropertySet((char) ((below = Game.levelMap.getRaw(column, row + 1)) & TileGrid.typeMask)).containsAll(PropertyConstants.EDGED)) {
            Game.levelMap.setRaw(column, row + 1, (char) (below | 1));
        }

        char left;
        if (ObjectCatalog.getPropertySet((char) ((left = Game.levelMap.getRaw(column - 1, row)) & TileGrid.typeMask)).containsAll(PropertyConstants.EDGED)) {
            Game.levelMap.setRaw(column - 1, row, (char) (left | 2));
        }

    }

    public void replaceTile(int column, int row) {
        char type;
        if ((type = Game.levelMap.getType(column, row)) != '*') {
            Game.levelMap.setType(column, row, '*');
            this.spreadChanges(column, row, type);
        }
    }

    public void spreadChanges(int column, int row, char type) {
        this.spawnFalling(column, row - 1);
        this.spawnFalling(column - 1, row - 1);
        this.spawnFalling(column + 1, row - 1);
        this.spawnFalling(column - 1, row);
        this.spawnFalling(column + 1, row);
        if (ObjectCatalog.getPropertySet(type).containsAll(PropertyConstants.UPDATES_EDGES)) {
            this.updateBits(column, row, type);
        }

    }

    public void updateBits(int column, int row, char type) {
        Check.check(type);
        int pixelX = Game.board.tileToScreenX(column);
        int pixelY = Game.board.tileToScreenY(row);
        char above;
        if (ObjectCatalog.getPropertySet((char) ((above = Game.levelMap.getRaw(column, row - 1)) & TileGrid.typeMask)).containsAll(PropertyConstants.EDGED)) {
            Game.levelMap.setRaw(column, row - 1, (char) (above | 4));
            Renderer.redrawAbove(pixelX, pixelY, 8);
        }

        char right;
        if (ObjectCatalog.getPropertySet((char) ((right = Game.levelMap.getRaw(column + 1, row)) & TileGrid.typeMask)).containsAll(PropertyConstants.EDGED)) {
            Game.levelMap.setRaw(column + 1, row, (char) (right | 8));
            Renderer.redrawRight(pixelX, pixelY, 8);
        }

        char below;
        if (ObjectCatalog.getPropertySet((char) ((below = Game.levelMap.getRaw(column, row + 1)) & TileGrid.typeMask)).containsAll(PropertyConstants.EDGED)) {
            Game.levelMap.setRaw(column, row + 1, (char) (below | 1));
            Renderer.redrawBelow(pixelX, pixelY, 8);
        }

        char left;
        if (ObjectCatalog.getPropertySet((char) ((left = Game.levelMap.getRaw(column - 1, row)) & TileGrid.typeMask)).containsAll(PropertyConstants.EDGED)) {
            Game.levelMap.setRaw(column - 1, row, (char) (left | 2));
            Renderer.redrawLeft(pixelX, pixelY, 8);
        }

    }

    public Rock spawnAt(int column, int row) {
        Rock creature = null;
        char type;
        if (ObjectCatalog.getPropertySet(type = Game.levelMap.getType(column, row)).containsAll(PropertyConstants.FALLS)) {
            (creature = this.spawn(column, row, type)).velY = 4;
        }

        return creature;
    }

    public Rock spawnFalling(int column, int row) {
        Rock creature = null;
        char type;
        PropertyMask props;
        if ((props = ObjectCatalog.getPropertySet(type = Game.levelMap.getType(column, row))).containsAll(PropertyConstants.FALLS) && props.containsNone(PropertyConstants.ANCHORED) && props.containsNone(PropertyConstants.NO_ROLL)) {
            int direction = props.containsNone(PropertyConstants.FLOATS) ? 1 : -1;
            char next;
            if (ObjectCatalog.getPropertySet(next = Game.levelMap.getType(column, row + direction)).containsAll(PropertyConstants.PASSABLE)
                    || props.containsNone(PropertyConstants.ANCHORED) && direction > 0 && (ObjectCatalog.getPropertySet(next).containsAll(PropertyConstants.ROLL_LEFT)
                    && ObjectCatalog.getPropertySet(Game.levelMap.getType(column - 1, row)).containsAll(PropertyConstants.PASSABLE)
                    && ObjectCatalog.getPropertySet(Game.levelMap.getType(column - 1, row + 1)).containsAll(PropertyConstants.PASSABLE)
                    || ObjectCatalog.getPropertySet(next).containsAll(PropertyConstants.ROLL_RIGHT)
                    && ObjectCatalog.getPropertySet(Game.levelMap.getType(column + 1, row)).containsAll(PropertyConstants.PASSABLE)
                    && ObjectCatalog.getPropertySet(Game.levelMap.getType(column + 1, row + 1)).containsAll(PropertyConstants.PASSABLE))
                    || direction < 0 && (ObjectCatalog.getPropertySet(next).containsAll(PropertyConstants.ROLL_LEFT_UP)
                    && ObjectCatalog.getPropertySet(Game.levelMap.getType(column - 1, row)).containsAll(PropertyConstants.PASSABLE)
                    && ObjectCatalog.getPropertySet(Game.levelMap.getType(column - 1, row - 1)).containsAll(PropertyConstants.PASSABLE)
                    || ObjectCatalog.getPropertySet(next).containsAll(PropertyConstants.ROLL_RIGHT_UP)
                    && ObjectCatalog.getPropertySet(Game.levelMap.getType(column + 1, row)).containsAll(PropertyConstants.PASSABLE)
                    && ObjectCatalog.getPropertySet(Game.levelMap.getType(column + 1, row - 1)).containsAll(PropertyConstants.PASSABLE))) {
                (creature = this.spawn(column, row, type)).velY = 0;
            }
        }

        return creature;
    }

    public void replaceType(char oldType, char newType) {
        int index = this.entities.size;
        while (--index >= 0) {
            Rock creature = (Rock) this.entities.get(index);
            if (creature.tileType == oldType) {
                creature.tileType = newType;
            }
        }

    }

    public final void removeEntityAt(int column, int row) {
        int count;
        if ((count = this.entities.size) > 0) {
            int pixelX = Game.board.tileToScreenX(column);
            int pixelY = Game.board.tileToScreenY(row);
            int index = count;

            while (index-- >= 0) {
                Rock creature;
                if (index >= 0 && (creature = (Rock) this.entities.get(index)).x == pixelX && creature.y == pixelY) {
                    creature.stamp();
                    if (count > 0) {
                        this.removeAt(index);
                        return;
                    }
                }
            }
        }

    }

    public Rock findEntityAt(int column, int row) {
        BoundingBox bounds = SessionManager.sessions[0].player;
        int index = this.entities.size;
        Rock creature;
        int left;
        int top;
        int right;
        int bottom;
        do {
            if (--index < 0) {
                return null;
            }

            creature = (Rock) this.entities.get(index);
            left = Game.board.screenToTileX(creature.x);
            top = Game.board.screenToTileY(creature.y);
            right = Game.board.screenToTileX(creature.x + bounds.width - 1);
            bottom = Game.board.screenToTileY(creature.y + bounds.height - 1);
        } while (column != left && column != right || row != top && row != bottom);

        return creature;
    }

    static {
        new RandomSource();
    }
}
