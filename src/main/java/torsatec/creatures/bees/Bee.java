/*
 * Moves each bee toward the player's position plus 32 pixels on each axis. Velocities are in
 * 1/1024-pixel units; each move adds a capped pull and a random kick, then clamps the result to
 * speed. The bee tests the four corners of its box, bounces off walls along the blocked axis, and
 * calls markBlocked on a hazard. When all four corners are walls and none is a hazard, the next
 * move switches to a random jitter until a free spot appears. onTick picks and mirrors one of
 * eight sprite poses from the direction that move sets last, and draw renders 32 pixels up and
 * left of the stored position.
 */
package torsatec.creatures.bees;

import torsatec.Game;
import torsatec.creatures.base.BoundingBox;
import torsatec.creatures.base.Creature;
import torsatec.creatures.base.CreatureKind;
import torsatec.effects.pops.PopEffectManager;
import torsatec.images.PixelImage;
import torsatec.images.SpriteLibrary;
import torsatec.images.named.ImageHolder;
import torsatec.renderer.Renderer;
import torsatec.repton.ReptonPlayer;
import torsatec.repton.SessionManager;
import torsatec.utilities.random.RandomSource;

/**
 * Flying creature that chases the player, is jostled by random impulses
 * and bounces off walls. Touching the player kills it.
 */
public class Bee extends Creature {

    /**
     * Counter advanced once per move; its bit 1 selects the wing frame, so the sprite alternates
     * every two moves, and reset seeds it randomly so bees flap out of step.
     */
    int animFrame = 0;
    /**
     * Half-width of the jitter box in pixels while trapped; grows by 2 per walled try and returns
     * to 8 once the bee moves freely.
     */
    int jitterRange = 8;
    /**
     * One generator shared by every bee for frame seeds, kicks and jitter.
     */
    static RandomSource rng = new RandomSource();
    /**
     * Starts false, so the first move after construction jitters; move sets it true each tick, and
     * only the all-corners-walled test sets it false, which makes the next move jitter.
     */
    boolean free;

    /**
     * onTick compares kind by identity with beeKind; any other kind, waspKind included, gets the
     * wasp sprites.
     */
    public static final CreatureKind beeKind = new CreatureKind();
    public static final CreatureKind waspKind = new CreatureKind();

    Bee(int startX, int startY, int speed, CreatureKind startKind) {
        super(startX, startY, speed, startKind);
    }

    public void reset() {
        super.reset();
        paintsTrail = false;
        super.snapsToTile = false;
        animFrame = rng.nextInt();
    }

    /**
     * Draws with the position temporarily shifted back by 32 pixels.
     */
    public void draw() {
        // The shift must be undone after super.draw(), because move and the corner tests treat x,y
        // as the centre of the box.
        this.x -= 32;
        this.y -= 32;
        super.draw();
        this.x += 32;
        this.y += 32;
    }

    public void onTick() {
        PixelImage img = null;
        // Directions run 0 to 7. The sets 0,3,4,7 and 1,2,5,6 pick different sprite pairs, and any
        // kind other than beeKind gets the wasp sprites.
        switch (super.direction) {
            case 0:
            case 3:
            case 4:
            case 7:
                if (kind == beeKind) {
                    // (animFrame & 2) is zero for counts 0 and 1 and nonzero for 2 and 3,
                    // repeating every four, so each frame shows for two moves.
                    img = ((animFrame & 2) == 0)
                            ? SpriteLibrary.beeFrame1
                            : SpriteLibrary.beeFrame2;
                } else {
                    img = ((animFrame & 2) == 0)
                            ? SpriteLibrary.waspFrame1
                            : SpriteLibrary.waspFrame2;
                }
                break;
            case 1:
            case 2:
            case 5:
            case 6:
                if (kind == beeKind) {
                    img = ((animFrame & 2) == 0)
                            ? SpriteLibrary.beeFrame1Rotated
                            : SpriteLibrary.beeFrame2Rotated;
                } else {
                    img = ((animFrame & 2) == 0)
                            ? SpriteLibrary.waspFrame1Rotated
                            : SpriteLibrary.waspFrame2Rotated;
                }
                break;
        }
        // Size comes from the chosen image, and drawing starts half a size up and left so the
        // sprite is centred on x,y.
        setSizeFromImage(img);
        int drawX = x - (this.width >> 1);
        int drawY = y - (this.height >> 1);
        // Directions pair up by mirroring: 0 and 2 draw as is, 1 and 3 mirror in Y, 4 and 6 flip
        // both ways, 5 and 7 mirror in X; combined with the plain or rotated image this gives
        // eight poses.
        switch (super.direction) {
            case 0:
            case 2:
                Renderer.drawImageScaled(drawX, drawY, img);
                break;
            case 1:
            case 3:
                Renderer.drawImageSourceMirrorY(drawX, drawY, img);
                break;
            case 4:
            case 6:
                Renderer.drawImageSourceFlipBoth(drawX, drawY, img);
                break;
            case 5:
            case 7:
                Renderer.drawImageSourceMirrorX(drawX, drawY, img);
                break;
        }
    }

    public void setSize() {
        this.width = 32;
        this.height = 32;
    }

    public void move() {
        animFrame++;

        Game.board.screenToTileX(x);
        Game.board.screenToTileY(y);

        BoundingBox player = SessionManager.sessions[0].player;
        int attackDirX = (player.x + 32) - x;
        int attackDirY = (player.y + 32) - y;

        // Accelerate towards the player, capped on each axis
        int accX = (attackDirX << 2);
        int accY = (attackDirY << 2);

        if (accX > 4000) accX = 4000;
        if (accX < -4000) accX = -4000;
        if (accY > 4000) accY = 4000;
        if (accY < -4000) accY = -4000;

        this.velX += accX;
        this.velY += accY;

        // Random impulse on each axis
        int r = rng.nextInt();
        this.velX += r & 1023;
        this.velX -= (r >> 8) & 1023;
        this.velY += (r >> 15) & 1023;
        this.velY -= (r >> 22) & 1023;

        // Clamping after pull and kick keeps each component within plus or minus speed, however
        // large an earlier bounce set it.
        if (this.velX > super.speed) {
            this.velX = super.speed;
        }
        if (this.velX < -super.speed) {
            this.velX = -super.speed;
        }
        if (this.velY > super.speed) {
            this.velY = super.speed;
        }
        if (this.velY < -super.speed) {
            this.velY = -super.speed;
        }

        if (free) {
            jitterRange = 8;
            // Velocity is in 1/1024 pixels, so velX 3000 moves 2 pixels; the arithmetic shift
            // rounds down, so -3000 moves -3.
            x += (this.velX >> 10);
            y += (this.velY >> 10);
        } else {
            // Trapped: jitter randomly, widening the range until a free spot is found
            int jitterX = rng.nextInt(jitterRange << 1) - jitterRange;
            int jitterY = rng.nextInt(jitterRange << 1) - jitterRange;
            if (!isWall(Game.board.screenToTileX(x + jitterX),
                    Game.board.screenToTileY(y + jitterY))) {
                x += jitterX;
                y += jitterY;
            } else {
                // Successful tries don't shrink the range, so starting from 8 the 34th walled try
                // since the bee was last free reaches 76, past 75, and the bee is marked blocked.
                jitterRange += 2;
                if (jitterRange > 75) {
                    markBlocked();
                }
            }
        }

        // Set before the corner tests so that only the all-walls case below can clear it for the
        // next move.
        free = true;

        // Touching an unfinished player calls explodeAt on it and marks this bee blocked; once the
        // player is finished, contact does nothing.
        if (overlapsPlayer()) {
            ReptonPlayer repton = SessionManager.sessions[0].player;
            if (!repton.finished) {
                repton.explodeAt();
                markBlocked();
            }
        }

        // Samples the tile under each corner of the box centred on x,y; the -1 on the right and
        // bottom keeps those samples on the last pixel inside, so a box aligned to tiles doesn't
        // reach the next tile.
        int topX = Game.board.screenToTileX(x - (this.width >> 1));
        int topY = Game.board.screenToTileY(y - (this.height >> 1));
        boolean topTL = isWall(topX, topY);
        int rightX = Game.board.screenToTileX(x - 1
                + (this.width >> 1));
        boolean topTR = isWall(rightX, topY);
        int botY = Game.board.screenToTileY(y - 1
                + (this.height >> 1));
        boolean botTR = isWall(rightX, botY);
        int leftX = Game.board.screenToTileX(x - (this.width >> 1));
        boolean botTL = isWall(leftX, botY);

        boolean bounced = false;
        if (free) {
            // Two walled corners on one side mean a flat wall there, so the bee bounces away on
            // that axis; several sides can fire in one move.
            if (topTL && topTR) {
                bounced = true;
                bounceDown();
            }
            if (botTL && botTR) {
                bounced = true;
                bounceUp();
            }
            if (topTL && botTL) {
                bounced = true;
                bounceRight();
            }
            if (topTR && botTR) {
                bounced = true;
                bounceLeft();
            }

            if (!bounced) {
                // A lone walled corner is bounced off on the axis the velocity leans toward it
                // more: for topTR with velX 3000 and velY -1000, -velY is 1000, not above 3000, so
                // it bounces left.
                if (topTR) {
                    if (-this.velY > this.velX) {
                        if (this.velY < 0) {
                            bounceDown();
                        }
                    } else if (this.velX > 0) {
                        bounceLeft();
                    }
                }
                if (topTL) {
                    if (-this.velY > -this.velX) {
                        if (this.velY < 0) {
                            bounceDown();
                        }
                    } else if (this.velX < 0) {
                        bounceRight();
                    }
                }
                if (botTR) {
                    if (this.velY > this.velX) {
                        if (this.velY > 0) {
                            bounceUp();
                        }
                    } else if (this.velX > 0) {
                        bounceLeft();
                    }
                }
                if (botTL) {
                    if (this.velY > -this.velX) {
                        if (this.velY > 0) {
                            bounceUp();
                        }
                    } else if (this.velX < 0) {
                        bounceRight();
                    }
                }
            }
        }

        // Fully inside walls: die on a hazard tile, otherwise start jittering
        if (topTL && topTR && botTR && botTL) {
            int btx = Game.board.screenToTileX(x - (this.width >> 1));
            int bty = Game.board.screenToTileY(y - (this.height >> 1));
            boolean hztl = isHazard(btx, bty);
            int btx2 = Game.board.screenToTileX(x - 1
                    + (this.width >> 1));
            boolean hztr = isHazard(btx2, bty);
            int bty2 = Game.board.screenToTileY(y - 1
                    + (this.height >> 1));
            boolean hzbr = isHazard(btx2, bty2);
            boolean hzbl = isHazard(Game.board.screenToTileX(x
                    - (this.width >> 1)), bty2);
            if (hzbr || hzbl || hztl || hztr) {
                markBlocked();
            } else {
                free = false;
            }
        }

        // Face towards the player
        if (attackDirX > 0) {
            if (attackDirY > 0) {
                if (attackDirX > attackDirY) super.direction = 2;
                else super.direction = 3;
            } else {
                if (attackDirX > -attackDirY) super.direction = 1;
                else super.direction = 0;
            }
        } else {
            if (attackDirY > 0) {
                if (-attackDirX > attackDirY) super.direction = 5;
                else super.direction = 4;
            } else {
                if (-attackDirX > -attackDirY) super.direction = 6;
                else super.direction = 7;
            }
        }
    }

    public void playDeath() {
        // The explosion uses the same 32-pixel shift as draw, so it appears where the bee was
        // shown.
        PopEffectManager.add(x - 32, y - 32,
                ImageHolder.explosionImage, 1023, 48, 15);
    }

    void bounceRight() {
        // Moving into the wall undoes the last step and reverses velocity at 7/8 strength, so velX
        // -4000 moves x back by 4 and becomes 3500; already moving away sets a fixed 8000 outward,
        // which the next move's clamp limits to speed.
        if (this.velX <= 0) {
            x -= (this.velX >> 10);
            this.velX = -(this.velX - (this.velX >> 3));
        } else {
            this.velX = 8000;
        }
    }

    void bounceLeft() {
        if (this.velX >= 0) {
            x -= (this.velX >> 10);
            this.velX = -(this.velX - (this.velX >> 3));
        } else {
            this.velX = -8000;
        }
    }

    void bounceDown() {
        if (this.velY <= 0) {
            y -= (this.velY >> 10);
            this.velY = -(this.velY - (this.velY >> 3));
        } else {
            this.velY = 8000;
        }
    }

    void bounceUp() {
        if (this.velY >= 0) {
            y -= (this.velY >> 10);
            this.velY = -(this.velY - (this.velY >> 3));
        } else {
            this.velY = -8000;
        }
    }

    /**
     * Any tile type except the two listed counts as a wall; x and y here are tile coordinates, not
     * pixels.
     */
    public boolean isWall(int x, int y) {
        char tile = Game.levelMap.getType(x, y);
        return tile != '*' && tile != '\u00d0';
    }

    /**
     * A hazard is any tile type within the four-code range checked.
     */
    boolean isHazard(int x, int y) {
        char tile = Game.levelMap.getType(x, y);
        return tile >= '\u00cc' && tile <= '\u00cf';
    }
}
