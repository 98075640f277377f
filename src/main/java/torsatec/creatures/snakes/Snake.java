/*
 * Animates a snake laid along linked tiles in Game.levelMap, redrawing both its ends on every
 * update. Each end takes four calls per cell: three draw partial frames, and the fourth moves one
 * cell and rewrites tiles. The open-neighbour flags are static fields on Creature, so advance sets
 * them just before it uses them. SnakeSpawner sets each snake up with setTarget and then moveTo,
 * and on each update it calls advance, then moveBack and checkHit.
 */
package torsatec.creatures.snakes;

import torsatec.Game;
import torsatec.creatures.base.BoundingBox;
import torsatec.creatures.base.Creature;
import torsatec.creatures.base.CreatureKind;
import torsatec.images.PixelImage;
import torsatec.images.SpriteLibrary;
import torsatec.renderer.Renderer;
import torsatec.repton.SessionManager;
import torsatec.utilities.log.Logger;

/**
 * Each Snake drives two ends. The head uses posX/posY, direction, moveStep and tailX/tailY. The
 * other end uses targetX/targetY, targetDir, backStep and markX/markY. A blocked head swaps the
 * two sets.
 */
public class Snake extends Creature {

    int posX;
    int posY;
    int targetX;
    int targetY;
    int targetDir;
    int markX;
    int markY;
    int tailX;
    int tailY;
    int moveStep;
    int backStep;
    /**
     * Set when a blocked head swaps ends, so the next moveBack returns at once and the new far end
     * waits one update.
     */
    boolean skipNext;

    /**
     * Stores the head cell, speed and kind, then reset sets the counters; the far end is placed
     * later by setTarget.
     */
    Snake(int posX, int posY, int speed, CreatureKind kind) {
        this.posX = posX;
        this.posY = posY;
        this.speed = speed;
        this.kind = kind;
        this.reset();
    }

    public void init(int x, int y, int speed, CreatureKind kind) {
        this.posX = x;
        this.posY = y;
        this.speed = speed;
        this.kind = kind;
        this.reset();
    }

    /**
     * After this the head faces up (0), the next advance makes moveStep 1, and the next moveBack
     * makes backStep 3, because (0 - 1) & 3 is 3.
     */
    public void reset() {
        this.velX = 0;
        this.velY = 0;
        this.age = 0;
        this.ageStep = 1;
        this.blocked = false;
        this.paintsTrail = true;
        this.moveStep = 0;
        this.backStep = 0;
        this.direction = 0;
        this.setSize();
    }

    /**
     * Directions 0 and 2 take the first image; 1, 3 and any other value, including -1, take the
     * second.
     */
    PixelImage pickImage(int dir, PixelImage vertical, PixelImage horizontal) {
        switch (dir) {
            case 0:
            case 2:
                return vertical;
            case 1:
            case 3:
            default:
                return horizontal;
        }
    }

    /**
     * moveStep cycles 1, 2, 3, 0, since + binds tighter than &. Steps 1 to 3 only draw a frame. At
     * 0 the head picks a direction and then either steps one cell or, if every side is blocked,
     * swaps ends.
     */
    void advance() {
        PixelImage image = null;
        this.moveStep = this.moveStep + 1 & 3;

        if (this.moveStep == 0) {
            int attempts = 0;

            // After each step the direction was flipped to point back along the body, so lastDir
            // and the new direction are the two sides that the tile written below must join.
            int lastDir = this.direction;

            // Compute open neighbours
            Creature.openUp = isOpen(this.posX, this.posY, 0, -1);
            Creature.openDown = isOpen(this.posX, this.posY, 0, 1);
            Creature.openLeft = isOpen(this.posX, this.posY, -1, 0);
            Creature.openRight = isOpen(this.posX, this.posY, 1, 0);

            this.chooseDirection();

            boolean canMove = true;

            // Turns clockwise until the direction faces an open cell. The start direction is
            // tested, then four turns bring it back for a fifth test, and a fifth failure clears
            // canMove. Example: start 2 with nothing open tests 2, 3, 0, 1, 2 and leaves direction
            // 3.
            while (true) {
                boolean tryNext = false;

                switch (this.direction) {
                    case 0:
                        if (!openUp) {
                            tryNext = true;
                        }
                        break;
                    case 1:
                        if (!openRight) {
                            tryNext = true;
                        }
                        break;
                    case 2:
                        if (!openDown) {
                            tryNext = true;
                        }
                        break;
                    case 3:
                        if (!openLeft) {
                            tryNext = true;
                        }
                        break;
                    default:
                        tryNext = true;
                        break;
                }

                if (!tryNext) break;

                this.direction = this.direction + 1 & 3;

                if (attempts++ >= 4) {
                    canMove = false;
                    break;
                }
            }

            if (canMove) {
                // The key is direction | lastDir << 4, so each pair appears in both orders: new 1
                // after 0 gives 1, and new 0 after 1 gives 16. Both write 0x97, which is only in
                // linksUp and linksRight. Each case writes the code that links exactly its two
                // directions, and equal directions match no case.
                switch (this.direction | lastDir << 4) {
                    case 1:
                    case 16:
                        Game.levelMap.setTypeAndRefresh(this.posX, this.posY, (char) 0x97);
                        break;
                    case 2:
                    case 32:
                        Game.levelMap.setTypeAndRefresh(this.posX, this.posY, (char) 0x9b);
                        break;
                    case 3:
                    case 48:
                        Game.levelMap.setTypeAndRefresh(this.posX, this.posY, (char) 0x96);
                        break;
                    case 18:
                    case 33:
                        Game.levelMap.setTypeAndRefresh(this.posX, this.posY, (char) 0x99);
                        break;
                    case 19:
                    case 49:
                        Game.levelMap.setTypeAndRefresh(this.posX, this.posY, (char) 0x9a);
                        break;
                    case 35:
                    case 50:
                        Game.levelMap.setTypeAndRefresh(this.posX, this.posY, (char) 0x98);
                        break;
                }

                this.velX = Creature.dirDx[this.direction];
                this.velY = Creature.dirDy[this.direction];

                this.posX += velX;
                this.posY += velY;
                this.drawTail(this.posX, this.posY);

                // XOR 2 reverses the direction (0↔2, 1↔3), so frame 0 is drawn facing back.
                this.direction ^= 2;
                PixelImage tailImage = pickImage(this.direction, SpriteLibrary.snakeTail0, SpriteLibrary.snakeTailRotated0);
                drawCell(this.direction, this.posX, this.posY, tailImage);
            } else {
                // Swaps every head field with its partner at the other end, so that end becomes
                // the head and keeps its own frame step.
                int tmp = this.posX;
                this.posX = this.targetX;
                this.targetX = tmp;
                tmp = this.posY;
                this.posY = this.targetY;
                this.targetY = tmp;

                this.direction = this.targetDir;
                this.targetDir = lastDir;

                tmp = this.moveStep;
                this.moveStep = this.backStep;
                this.backStep = tmp;

                tmp = this.tailX;
                this.tailX = this.markX;
                this.markX = tmp;

                tmp = this.tailY;
                this.tailY = this.markY;
                this.markY = tmp;

                this.skipNext = true;
            }

            return;
        }

        // Draws frame 1, 2 or 3 at the current head cell.
        switch (this.moveStep) {
            case 1:
                image = pickImage(this.direction, SpriteLibrary.snakeTail1, SpriteLibrary.snakeTailRotated1);
                break;

            case 2:
                image = pickImage(this.direction, SpriteLibrary.snakeTail2, SpriteLibrary.snakeTailRotated2);
                break;

            case 3:
                image = pickImage(this.direction, SpriteLibrary.snakeTail3, SpriteLibrary.snakeTailRotated3);
                break;
        }

        drawCell(this.direction, this.posX, this.posY, image);
    }

    /**
     * Steps the other end. It counts backStep down 3,2,1,0 and uses the frame images in the
     * reverse order of advance.
     */
    void moveBack() {
        if (this.skipNext) {
            this.skipNext = false;
            return;
        }

        PixelImage image = null;

        // (backStep - 1) & 3, so 0 wraps to 3.
        this.backStep = this.backStep - 1 & 3;

        // At 0 the far end clears its mark, moves one cell along targetDir, and takes its next
        // direction from findStartDir, which gives -1 when no linked neighbour exists.
        if (this.backStep == 0) {

            // dirDx and dirDy are only indexed with a direction of 0 or above.
            if (this.targetDir >= 0) {
                this.clearMark();

                Renderer.redrawCell(this.targetX, this.targetY);

                int dx = Creature.dirDx[this.targetDir];
                int dy = Creature.dirDy[this.targetDir];

                this.targetX += dx;
                this.targetY += dy;

                this.targetDir = SnakeSpawner.findStartDir(this.targetX, this.targetY);

                this.markTrail(this.targetX, this.targetY);
            } else {
                Logger.log("Extension problem....");
            }

            int tailDir = this.targetDir;
            PixelImage tailImage = pickImage(tailDir, SpriteLibrary.snakeTail3, SpriteLibrary.snakeTailRotated3);
            drawCell(tailDir, this.targetX, this.targetY, tailImage);
            return;
        }

        // backStep 3, 2, 1 draw frames 2, 1, 0, after redrawCell repaints the cell.
        switch (this.backStep) {
            case 1:
                image = pickImage(this.targetDir, SpriteLibrary.snakeTail0, SpriteLibrary.snakeTailRotated0);
                break;

            case 2:
                image = pickImage(this.targetDir, SpriteLibrary.snakeTail1, SpriteLibrary.snakeTailRotated1);
                break;

            case 3:
                image = pickImage(this.targetDir, SpriteLibrary.snakeTail2, SpriteLibrary.snakeTailRotated2);
                break;
        }

        Renderer.redrawCell(this.targetX, this.targetY);
        drawCell(this.targetDir, this.targetX, this.targetY, image);
    }

    void markTrail(int x, int y) {
        this.markX = x;
        this.markY = y;
        Game.levelMap.setTypeAndRefresh(this.markX, this.markY, (char) 0xcb);
    }

    /**
     * Replaces the tile only if it still holds 0xcb, so a cell whose type has changed since
     * markTrail is left alone.
     */
    void clearMark() {
        if (Game.levelMap.getType(this.markX, this.markY) == (char) 0xcb) {
            Game.getCurrentLevel().boulders.replaceTile(this.markX, this.markY);
        }
    }

    /**
     * Uses setType, not setTypeAndRefresh; advance draws over this cell right afterwards.
     */
    void drawTail(int x, int y) {
        this.tailX = x;
        this.tailY = y;
        Game.levelMap.setType(this.tailX, this.tailY, (char) 0xcb);
    }

    /**
     * 0 mirrors vertically, 1 mirrors horizontally, and 2 or 3 draw the image as is; any other
     * direction draws nothing.
     */
    void drawCell(int dir, int tileX, int tileY, PixelImage image) {
        int x = Game.board.tileToScreenX(tileX);
        int y = Game.board.tileToScreenY(tileY);

        switch (dir) {
            case 0:
                Renderer.drawImageSourceMirrorY(x, y, image);
                return;

            case 1:
                Renderer.drawImageSourceMirrorX(x, y, image);
                return;

            case 2:
            case 3:
                Renderer.drawImageScaled(x, y, image);
                return;
        }
    }

    /**
     * Only the session 0 player is tested.
     */
    public void checkHit() {
        if (this.overlapsPlayer()) SessionManager.sessions[0].player.explodeAt();
    }

    /**
     * The cell one step away counts as open only when its code is 208 or 42.
     */
    public static boolean isOpen(int x, int y, int dx, int dy) {
        char nextCell;

        if ((nextCell = Game.levelMap.getType(x + dx, y + dy)) == 208) {
            return true;
        } else {
            if (nextCell == 42) {
                return true;
            }
        }

        return false;
    }

    /**
     * Treats the head as a 64-pixel square starting at its screen corner. Example: with player.x
     * at 100, drawX 37 misses, since 37 + 63 is 100, while drawX 38 overlaps on that axis.
     */
    public boolean overlapsPlayer() {
        int drawX = Game.board.tileToScreenX(this.posX);
        int drawY = Game.board.tileToScreenY(this.posY);
        BoundingBox player = SessionManager.sessions[0].player;

        if (drawX + 63 <= player.x ||
                drawX >= (player.x + player.width - 1) ||
                drawY + 63 <= player.y ||
                drawY >= (player.y + player.height - 1)) {
            return false;
        }

        return true;
    }

    /**
     * targetDir comes from the neighbours' links only; the cell is then handed to replaceTile.
     */
    void setTarget(int x, int y) {
        this.targetX = x;
        this.targetY = y;
        this.targetDir = SnakeSpawner.openDirection(this.targetX, this.targetY);
        Game.getCurrentLevel().boulders.replaceTile(this.targetX, this.targetY);
    }

    /**
     * Tests up, right, down, then left, and each match overwrites the previous one, so left wins.
     * With no match the direction stays as reset left it.
     */
    void moveTo(int x, int y) {
        this.posX = x;
        this.posY = y;

        if (SnakeSpawner.connected(this.posX, this.posY, this.posX, this.posY - 1))
            this.direction = 0;
        if (SnakeSpawner.connected(this.posX, this.posY, this.posX + 1, this.posY))
            this.direction = 1;
        if (SnakeSpawner.connected(this.posX, this.posY, this.posX, this.posY + 1))
            this.direction = 2;
        if (SnakeSpawner.connected(this.posX, this.posY, this.posX - 1, this.posY))
            this.direction = 3;
    }
}
