package torsatec.creatures.ladybirds;

import torsatec.Game;
import torsatec.creatures.base.Creature;
import torsatec.creatures.base.CreatureKind;
import torsatec.creatures.frogs.Frog;
import torsatec.images.PixelImage;
import torsatec.images.SpriteLibrary;
import torsatec.renderer.Renderer;

public class Ladybird extends Frog {
    /**
     * Package-private, so code outside this package builds ladybirds through LadybirdFactory.
     */
    Ladybird(int px, int py, int spd, CreatureKind ct) {
        super(px, py, spd, ct);
    }

    @Override
    public void reset() {
        super.reset();
        // Set after super.reset, so this value wins over anything the base reset assigns.
        // paintTrail writes the same character.
        trailChar = '\u00cb';
    }

    @Override
    public void draw() {
        if (moving) {
            super.draw();
        }
    }

    @Override
    public void onTick() {
        PixelImage img = null;
        // The sprite index is the heading's distance from 0 or 10, min(d % 10, 10 - d % 10).
        // Example: heading 13 gives min(3, 7) = 3 and quarter (13 / 5) & 3 = 2, so
        // ladybirdFrames[3] is drawn flipped both ways.
        switch (direction) {
            case 0:
            case 10:
                img = SpriteLibrary.ladybirdFrames[0];
                break;
            case 1:
            case 11:
            case 19:
            case 9:
                img = SpriteLibrary.ladybirdFrames[1];
                break;
            case 2:
            case 12:
            case 18:
            case 8:
                img = SpriteLibrary.ladybirdFrames[2];
                break;
            case 3:
            case 13:
            case 17:
            case 7:
                img = SpriteLibrary.ladybirdFrames[3];
                break;
            case 4:
            case 14:
            case 16:
            case 6:
                img = SpriteLibrary.ladybirdFrames[4];
                break;
            case 5:
            case 15:
                img = SpriteLibrary.ladybirdFrames[5];
                break;
            default:
                throw new RuntimeException("error");
        }
        setSizeFromImage(img);
        int dx = (this.x + 32 - (width >> 1));
        int dy = (this.y + 32 - (height >> 1));
        switch ((direction / 5) & 3) {
            case 0:
                Renderer.drawImageScaled(dx, dy, img);
                break;
            case 1:
                Renderer.drawImageSourceMirrorY(dx, dy, img);
                break;
            case 2:
                Renderer.drawImageSourceFlipBoth(dx, dy, img);
                break;
            case 3:
                Renderer.drawImageSourceMirrorX(dx, dy, img);
                break;
            default:
                throw new RuntimeException("error");
        }
    }

    @Override
    public void move() {
        if (Game.board.isTileInside(this.x, this.y)) {
            int cx = Game.board.screenToTileX(this.x);
            int cy = Game.board.screenToTileY(this.y);

            // These calls resolve to Ladybird's static isOpen, so only '*' neighbours count as
            // open, not tiles already painted with the trail.
            openUp = isOpen(cx, cy, 0, -1);
            openDown = isOpen(cx, cy, 0, 1);
            openLeft = isOpen(cx, cy, -1, 0);
            openRight = isOpen(cx, cy, 1, 0);
            int dx = cx - Game.board.originX;
            int dy = cy - Game.board.originY;
            boolean success = false;

            // Same test as Frog.canMove, but without Frog's check that drops an open heading in
            // favour of a side passage.
            switch (direction) {
                case 0:
                    if (openUp && dy > 0) {
                        success = true;
                    }
                    break;
                case 5:
                    if (openRight && dx < 0) {
                        success = true;
                    }
                    break;
                case 10:
                    if (openDown && dy < 0) {
                        success = true;
                    }
                    break;
                case 15:
                    if (openLeft && dx > 0) {
                        success = true;
                    }
                    break;
            }

            if (success) {
                if (!moving) {                             // if was not moving, now start moving
                    moving = true;
                } else {                                    // if was moving, already in right direction
                    // direction / 5 maps 0, 5, 10, 15 to 0-3, and success is possible only at
                    // those headings.
                    velX = Creature.dirDx[direction / 5] * speed;
                    velY = Creature.dirDy[direction / 5] * speed;
                    turn = 0;
                }
            } else {                                    // can't continue in given direction, look for alternative
                moving = false;
                velX = 0;
                velY = 0;
                // At a cardinal heading, turn starts at 0 and is set only if the side toward the
                // target is open, so a ladybird can stay stopped. Example: heading 0, dx = -2, dy
                // = 3, openRight false: turn stays 0. At other headings no case matches, so turn
                // keeps its last value and rotation continues.
                switch (direction) {
                    case 0:
                        turn = 0;
                        if (dx == 0 && dy > 0) {
                            turn = 0;
                        } else if (dx < 0) {
                            if (openRight) turn = 1;
                        } else {
                            if (openLeft) turn = -1;
                        }
                        break;
                    case 5:
                        turn = 0;
                        if (dx < 0 && dy == 0) {
                            turn = 0;
                        } else if (dy < 0) {
                            if (openDown) turn = 1;
                        } else {
                            if (openUp) turn = -1;
                        }
                        break;
                    case 10:
                        turn = 0;
                        if (dx == 0 && dy < 0) {
                            turn = 0;
                        } else if (dx > 0) {
                            if (openLeft) turn = 1;
                        } else {
                            if (openRight) turn = -1;
                        }
                        break;
                    case 15:
                        turn = 0;
                        if (dx > 0 && dy == 0) {
                            turn = 0;
                        } else if (dy > 0) {
                            if (openUp) turn = 1;
                        } else {
                            if (openDown) turn = -1;
                        }
                        break;
                }

                // If the target isn't ahead, the turn is forced toward its side even when that
                // side is closed. Example: heading 0, dy = -1, dx = 4 gives turn -1.
                switch (direction) {
                    case 0:
                        if (dy <= 0) {
                            if (dx < 0) {
                                turn = 1;
                            } else {
                                turn = -1;
                            }
                        }
                        break;
                    case 5:
                        if (dx >= 0) {
                            if (dy < 0) {
                                turn = 1;
                            } else {
                                turn = -1;
                            }
                        }
                        break;
                    case 10:
                        if (dy >= 0) {
                            if (dx > 0) {
                                turn = 1;
                            } else {
                                turn = -1;
                            }
                        }
                        break;
                    case 15:
                        if (dx <= 0) {
                            if (dy > 0) {
                                turn = 1;
                            } else {
                                turn = -1;
                            }
                        }
                        break;
                }

                // Rotates on three of every four frames and wraps the heading into 0-19.
                if ((Renderer.frameCount & 3) != 0) {
                    direction += turn;
                    if (direction >= 20)
                        direction -= 20;
                    if (direction < 0)
                        direction += 20;
                }
            }

            // A rotating ladybird counts as moving, so draw shows it. After a failure with turn 0
            // it stays hidden.
            if (turn != 0) {
                moving = true;
            }

        }
        checkEdges();
        this.x += velX;
        this.y += velY;
    }

    @Override
    public void paintTrail() {
        // Converts the top-left and bottom-right pixels of the box to tiles and rewrites each '*'
        // tile in that inclusive range. Example: a box spanning tiles 3-4 across within one row
        // changes at most two tiles.
        if (paintsTrail) {
            int x = Game.board.screenToTileX(this.x);
            int y = Game.board.screenToTileY(this.y);
            int dx = Game.board.screenToTileX(this.x + width - 1);
            int dy = Game.board.screenToTileY(this.y + height - 1);
            for (int i = x; i <= dx; i++)  // left to right
                for (int j = y; j <= dy; j++) // top to bottom
                    if (Game.levelMap.getType(i, j) == '*')
                        Game.levelMap.setType(i, j, '\u00cb');
        }
    }

    @Override
    public boolean isWall(int cx, int cy) {
        char ch = Game.levelMap.getType(cx, cy);
        if (ch == '*')
            return false;
        if (ch == '\u00d0')
            return false;
        if (ch != trailChar)
            return true;
        else
            return false;
    }

    /**
     * True only when the neighbour tile at (cx + dx, cy + dy) is '*'.
     */
    public static boolean isOpen(int cx, int cy, int dx, int dy) {
        if (Game.levelMap.getType(cx + dx, cy + dy) == '*')
            return true;
        else
            return false;
    }

}
