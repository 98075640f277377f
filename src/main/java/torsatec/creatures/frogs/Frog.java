/*
 * Moves and draws a frog that walks the tile grid toward the board origin tile, rotating in steps
 * of one twentieth of a turn when blocked. Each tick, move reads the four neighbour tiles into the
 * open flags and asks canMove whether the current heading still leads toward the target. If it
 * doesn't, move stops the frog, picks a turn and rotates one step. onTick chooses a sprite and a
 * mirror from direction and frame and draws it centred on the cell.
 */
package torsatec.creatures.frogs;

import torsatec.Game;
import torsatec.creatures.base.Creature;
import torsatec.creatures.base.CreatureKind;
import torsatec.images.PixelImage;
import torsatec.images.SpriteLibrary;
import torsatec.renderer.Renderer;
import torsatec.repton.ReptonPlayer;
import torsatec.repton.SessionManager;
import torsatec.utilities.random.RandomSource;

public class Frog extends Creature {
    /**
     * Rotation added to direction on a turning tick: 1, -1 or 0. At headings that aren't multiples
     * of 5, no branch of move assigns it, so the frog keeps rotating the same way until it faces a
     * cardinal direction again.
     */
    public int turn;
    /**
     * Counts failed ticks, and each success takes 16 off, never below 0. Above 40 it forces the
     * random-target retry.
     */
    public int stuckCount;
    public boolean moving;
    /**
     * Bits 0-2 index an eight-frame cycle, and bit 3 reverses the mirror every eight frames.
     */
    public int frame = 0;
    /**
     * One generator shared by every frog, and by every ladybird, since Ladybird extends Frog.
     */
    public static RandomSource random2 = new RandomSource();


    public Frog(int px, int py, int spd, CreatureKind ct) {
        super(px, py, spd, ct);
    }

    @Override
    public void draw() {
        if (moving) {
            super.draw();
        }
    }

    @Override
    public void onTick() {
        int flip = 0;
        PixelImage img = null;
        // Base mirror from the quarter of the heading: 0-4 give 0, 5-9 give 2, 10-14 give 3, 15-19
        // give 1. Bit 0 mirrors in x and bit 1 in y.
        switch ((direction / 5) & 3) {
            case 1:flip = 2; break;
            case 2:flip = 3; break;
            case 3:flip = 1; break;
        }
        // Example: heading 12 lies in quarter 2, so flip is 3 and frogAnim1 is drawn mirrored both
        // ways. Any value outside 0-19 throws.
        switch (direction) {
            case 0:
            case 10:
                img = SpriteLibrary.frogFrames[frame & 7];
                if ((frame & 8) != 0) {
                    flip ^= 1;
                }
                break;
            case 1:
            case 11:
            case 19:
            case 9:
                img = SpriteLibrary.frogAnim0;
                break;
            case 3:
            case 13:
            case 17:
            case 7:
                img = SpriteLibrary.frogAnim1Mirrored;
                break;
            case 4:
            case 14:
            case 16:
            case 6:
                img = SpriteLibrary.frogAnim0Mirrored;
                break;
            case 2:
            case 12:
            case 18:
            case 8:
                img = SpriteLibrary.frogAnim1;
                break;
            case 5:
            case 15:

                img = SpriteLibrary.frogRotatedFrames[frame & 7];
                if ((frame & 8) != 0) {
                    flip ^= 2;
                }
                break;
            default:
                throw new RuntimeException("error");
        }
        setSizeFromImage(img);
        // Centres the image on this.x + 32, so a 40-pixel-wide image starts at this.x + 12.
        int dx = (this.x + 32 - (width >> 1));
        int dy = (this.y + 32 - (height >> 1));
        switch (flip) {
            case 0:
                Renderer.drawImageScaled(dx, dy, img);
                break;
            case 1:
                Renderer.drawImageSourceMirrorX(dx, dy, img);
                break;
            case 2:
                Renderer.drawImageSourceMirrorY(dx, dy, img);
                break;
            case 3:
                Renderer.drawImageSourceFlipBoth(dx, dy, img);
                break;
            default:
                throw new RuntimeException("error");
        }
    }

    @Override
    public void move() {
        if (moving) {
            frame++;
        }
        if (Game.board.isTileInside(this.x, this.y)) {
            int cx = Game.board.screenToTileX(this.x);
            int cy = Game.board.screenToTileY(this.y);
            openUp = isOpen(cx, cy, 0, -1);
            openDown = isOpen(cx, cy, 0, 1);
            openLeft = isOpen(cx, cy, -1, 0);
            openRight = isOpen(cx, cy, 1, 0);
            // Frog tile minus origin tile: positive dx means the frog is right of the target,
            // positive dy below it.
            int dx = cx - Game.board.originX;
            int dy = cy - Game.board.originY;
            boolean success = canMove(dx, dy);
            // random2.nextInt(32) > 30 holds only for 31, a one-in-32 chance. The substitute
            // target lies in -128..127 on each axis.
            if (!success && (stuckCount > 40 || random2.nextInt(32) > 30)) //when stuck, try a random target
            {
                dx = random2.nextInt(256) - 128;
                dy = random2.nextInt(256) - 128;
                success = canMove(dx, dy);
            }
            if (success) {
                // An open heading is still dropped when the offset across the path exceeds the
                // offset along it and the side toward the target is open. Example: heading 0, dx =
                // 5, dy = 3, openLeft set: 5 > 3, so the frog stops and turns.
                switch (direction) {
                    case 0:
                        if (dx > dy && openLeft)
                            success = false;
                        else if (-dx > dy && openRight)
                            success = false;
                        break;
                    case 5:
                        if (dy > -dx && openUp)
                            success = false;
                        else if (-dy > -dx && openDown)
                            success = false;
                        break;
                    case 10:
                        if (dx > -dy && openLeft)
                            success = false;
                        else if (-dx > -dy && openRight)
                            success = false;
                        break;
                    case 15:
                        if (dy > dx && openUp)
                            success = false;
                        else if (-dy > dx && openDown)
                            success = false;
                        break;
                }
            }

            // From standstill, startMoving only sets moving, and velocity is set on the next
            // successful tick. direction >> 2 maps 0, 5, 10, 15 to 0-3, and success is possible
            // only at those headings.
            if (success) {
                if (!moving) {
                    startMoving();
                } else {
                    velX = dirDx[direction >> 2] * speed;
                    velY = dirDy[direction >> 2] * speed;
                    turn = 0;
                }
                stuckCount -= 16;
                if (stuckCount < 0)
                    stuckCount = 0;
            } else {
                stuckCount++;
                moving = false;
                velX = 0;
                velY = 0;
                // For heading 0, a target straight ahead gives no turn, dx < 0 turns toward 5
                // (right), and anything else turns toward 19. The other cardinal cases are the
                // same rotated.
                switch (direction) {
                    case 0:
                        if (dx == 0 && dy > 0) {
                            turn = 0;
                            moving = false;
                        } else if (dx < 0) {
                            turn = 1;
                        } else {
                            turn = -1;
                        }
                        break;
                    case 5:
                        if (dx < 0 && dy == 0) {
                            turn = 0;
                            moving = false;
                        } else if (dy < 0) {
                            turn = 1;
                        } else {
                            turn = -1;
                        }
                        break;
                    case 10:
                        if (dx == 0 && dy < 0) {
                            turn = 0;
                            moving = false;
                        } else if (dx > 0) {
                            turn = 1;
                        } else {
                            turn = -1;
                        }
                        break;
                    case 15:
                        if (dx > 0 && dy == 0) {
                            turn = 0;
                            moving = false;
                        } else if (dy > 0) {
                            turn = 1;
                        } else {
                            turn = -1;
                        }
                        break;
                }

                // A +1 turn toward a closed side becomes -1, but a -1 turn is kept even if that
                // side is closed.
                switch (direction) {
                    case 0:
                        if (turn == 1 && !openRight)
                            turn = -1;
                        break;
                    case 5:
                        if (turn == 1 && !openDown)
                            turn = -1;
                        break;
                    case 10:
                        if (turn == 1 && !openLeft)
                            turn = -1;
                        break;
                    case 15:
                        if (turn == 1 && !openUp)
                            turn = -1;
                        break;
                }

                // A non-zero turn sets moving again after the stop, so the frog is still drawn
                // while rotating.
                if (turn != 0)
                    startMoving();

                //turn only on seven of every eight frames
                if ((Renderer.frameCount & 7) != 0) {
                    // Example: heading 0 with turn -1 wraps to 19, and reaching the next cardinal
                    // heading takes five steps.
                    direction += turn;
                    if (direction >= 20)
                        direction -= 20;
                    if (direction < 0)
                        direction += 20;
                }
            }

        }
        ReptonPlayer player;
        // Only the first session's player is checked. Touching an unfinished player explodes it
        // and calls markBlocked.
        if (overlapsPlayer() && !(player = SessionManager.sessions[0].player).finished) {
            player.explodeAt();
            markBlocked();
        }
        checkEdges();
        this.x += velX;
        this.y += velY;
    }

    /**
     * Heading 0 needs openUp and dy > 0, 5 needs openRight and dx < 0, 10 needs openDown and dy <
     * 0, and 15 needs openLeft and dx > 0. Any other heading returns false.
     */
    boolean canMove(int dx, int dy) {
        boolean success = false;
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
        return success;
    }

    void startMoving() {
        // Set before draw, since draw does nothing while moving is false.
        moving = true;
        draw();
    }
}
