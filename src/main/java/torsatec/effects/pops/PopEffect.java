/*
 * Animates one image at a fixed pixel position by scaling it against a countdown, timeLeft, held
 * as a fraction of 1024. On each frame PopEffectManager calls erase, which redraws the background
 * over the area the image last covered. It then calls tick, which lowers timeLeft by timeStep, and
 * calls draw only while timeLeft is still above zero. The kind chosen at creation decides how the
 * image shrinks or grows and which edge or point it stays pinned to. Both draw and erase read the
 * player box of the first session, so that session must exist before any effect runs.
 */
package torsatec.effects.pops;

import torsatec.Game;
import torsatec.creatures.base.BoundingBox;
import torsatec.images.PixelImage;
import torsatec.renderer.Renderer;
import torsatec.repton.SessionManager;

public class PopEffect
{
    /**
     * Top-left pixel of the cell the image is drawn in; every kind measures its offsets from here.
     */
    int posX, posY;
    PixelImage image;
    // fixed-point progress out of 1024, counted down by timeStep each tick
    int timeLeft;
    /**
     * Amount taken off timeLeft per tick. A start of 1024 with a step of 64 reaches 0 on the 16th
     * tick, and the manager removes the effect then.
     */
    int timeStep;
    /**
     * Selects the draw and erase geometry, from 0 to 16; addAtTile may raise it by 8.
     */
    int kind;
    
    /**
     * Package-private, so effects are made through PopEffectManager. The constructor and any reuse
     * through reset share the same null check.
     */
    PopEffect(final int posX, final int posY, final PixelImage image, final int timeLeft, final int timeStep, final int kind) {
        this.reset(posX, posY, image, timeLeft, timeStep, kind);
    }
    
    public final void reset(final int posX, final int posY, final PixelImage image, final int timeLeft, final int timeStep, final int kind) {
        this.posX = posX;
        this.posY = posY;
        this.image = image;
        // A null image is refused at once with a RuntimeException, so draw can pass the image on
        // without a check.
        if (this.image == null) {
            throw new RuntimeException("POP!");
        }
        this.timeLeft = timeLeft;
        this.timeStep = timeStep;
        this.kind = kind;
    }
    
    public void draw() {
        // Offsets come from the player's box and sizes from the board cell size. A kind
        // outside 0..16 draws nothing.
        final BoundingBox box = SessionManager.sessions[0].player;
        switch (this.kind) {
            case 0: {
                // Centred shrink: the offset is half the lost size. With box.width and scaleX both
                // 32 and timeLeft 768, x moves by 32*256>>11 = 4 and the width is 32*768>>10 = 24,
                // which leaves 4 pixels on each side.
                Renderer.drawImageAt(this.posX + ((box.width * (1024 - this.timeLeft)) >> 11), this.posY + ((box.height * (1024 - this.timeLeft)) >> 11), Game.board.scaleX * this.timeLeft >> 10, Game.board.scaleY * this.timeLeft >> 10, this.image);
                break;
            }
            // Kinds 1-4 shrink one axis, pinned to the left, right, top and bottom edge. Kinds 5-8
            // draw the same and differ only in erase.
            case 1: {
                Renderer.drawImageAt(this.posX, this.posY, Game.board.scaleX * this.timeLeft >> 10, Game.board.scaleY, this.image);
                break;
            }
            case 2: {
                // The left edge moves right as the width falls, so the right edge stays at posX +
                // box.width. At timeLeft 512 with width 32, the image starts 16 pixels in.
                Renderer.drawImageAt(this.posX + box.width - (box.width * this.timeLeft >> 10), this.posY, Game.board.scaleX * this.timeLeft >> 10, Game.board.scaleY, this.image);
                break;
            }
            case 3: {
                Renderer.drawImageAt(this.posX, this.posY, box.width, Game.board.scaleY * this.timeLeft >> 10, this.image);
                break;
            }
            case 4: {
                Renderer.drawImageAt(this.posX, this.posY + box.height - (box.height * this.timeLeft >> 10), Game.board.scaleX, Game.board.scaleY * this.timeLeft >> 10, this.image);
                break;
            }
            case 5: {
                Renderer.drawImageAt(this.posX, this.posY, Game.board.scaleX * this.timeLeft >> 10, Game.board.scaleY, this.image);
                break;
            }
            case 6: {
                Renderer.drawImageAt(this.posX + box.width - (box.width * this.timeLeft >> 10), this.posY, Game.board.scaleX * this.timeLeft >> 10, Game.board.scaleY, this.image);
                break;
            }
            case 7: {
                Renderer.drawImageAt(this.posX, this.posY, box.width, Game.board.scaleY * this.timeLeft >> 10, this.image);
                break;
            }
            case 8: {
                Renderer.drawImageAt(this.posX, this.posY + box.height - (box.height * this.timeLeft >> 10), Game.board.scaleX, Game.board.scaleY * this.timeLeft >> 10, this.image);
                break;
            }
            // Kinds 9 to 12 shrink both axes. They are pinned to the left, right, top and bottom
            // edge in turn and centred on the other axis; addAtTile reaches them from kinds 1 to 4
            // on shifted tiles.
            case 9: {
                Renderer.drawImageAt(this.posX, this.posY + (box.height - (box.height * this.timeLeft >> 10) >> 1), Game.board.scaleX * this.timeLeft >> 10, Game.board.scaleY * this.timeLeft >> 10, this.image);
                break;
            }
            case 10: {
                Renderer.drawImageAt(this.posX + box.width - (box.width * this.timeLeft >> 10), this.posY + (box.height - (box.height * this.timeLeft >> 10) >> 1), Game.board.scaleX * this.timeLeft >> 10, Game.board.scaleY * this.timeLeft >> 10, this.image);
                break;
            }
            case 11: {
                Renderer.drawImageAt(this.posX + (box.width - (box.width * this.timeLeft >> 10) >> 1), this.posY, Game.board.scaleX * this.timeLeft >> 10, Game.board.scaleY * this.timeLeft >> 10, this.image);
                break;
            }
            case 12: {
                Renderer.drawImageAt(this.posX + (box.width - (box.width * this.timeLeft >> 10) >> 1), this.posY + box.height - (box.height * this.timeLeft >> 10), Game.board.scaleX * this.timeLeft >> 10, Game.board.scaleY * this.timeLeft >> 10, this.image);
                break;
            }
            // Grows to the full cell while timeLeft falls from 1024 to 512, then shrinks back,
            // staying centred. With a 32-pixel cell, both timeLeft 768 and timeLeft 256 give an
            // image 16 wide at offset 8.
            case 13: {
                if (this.timeLeft > 512) {
                    Renderer.drawImageAt(this.posX + ((box.width * (this.timeLeft - 512)) >> 10), this.posY + ((box.height * (this.timeLeft - 512)) >> 10), Game.board.scaleX * (1024 - this.timeLeft) >> 9, Game.board.scaleY * (1024 - this.timeLeft) >> 9, this.image);
                    break;
                }
                Renderer.drawImageAt(this.posX + ((box.width * (512 - this.timeLeft)) >> 10), this.posY + ((box.height * (512 - this.timeLeft)) >> 10), Game.board.scaleX * this.timeLeft >> 9, Game.board.scaleY * this.timeLeft >> 9, this.image);
                break;
            }
            // Draws nothing, and erase skips it too, so the effect only runs out its time.
            case 14: {
                break;
            }
            // Like kind 13 but with one more bit of shift, so the image peaks at half the cell at
            // 512, with offset 0 there. At 768 and at 256 it is 8 wide at offset 4.
            case 15: {
                if (this.timeLeft > 512) {
                    Renderer.drawImageAt(this.posX + ((box.width * (this.timeLeft - 512)) >> 11), this.posY + ((box.height * (this.timeLeft - 512)) >> 11), Game.board.scaleX * (1024 - this.timeLeft) >> 10, Game.board.scaleY * (1024 - this.timeLeft) >> 10, this.image);
                    break;
                }
                Renderer.drawImageAt(this.posX + ((box.width * (512 - this.timeLeft)) >> 11), this.posY + ((box.height * (512 - this.timeLeft)) >> 11), Game.board.scaleX * this.timeLeft >> 10, Game.board.scaleY * this.timeLeft >> 10, this.image);
                break;
            }
            // Grows from the centre to the full cell as timeLeft falls. At 768, a 32-pixel cell
            // gives offset 12 and width 8.
            case 16: {
                Renderer.drawImageAt(this.posX + ((box.width * this.timeLeft) >> 11), this.posY + ((box.height * this.timeLeft) >> 11), Game.board.scaleX * (1024 - this.timeLeft) >> 10, Game.board.scaleY * (1024 - this.timeLeft) >> 10, this.image);
                break;
            }
        }
    }
    
    /**
     * The manager calls this before tick, so timeLeft still holds the value the last draw used.
     * The very first call comes before any draw at all.
     */
    public void erase() {
        final BoundingBox box = SessionManager.sessions[0].player;
        // Both extents are scaled by 1024. They are shifted right by 10 to get pixels, or by 11
        // where half is wanted.
        int sizeX = box.width * this.timeLeft;
        int sizeY = box.height * this.timeLeft;
        switch (this.kind) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 9:
            case 10:
            case 11:
            case 12: {
                // These kinds size the region with the value timeLeft will have after the coming
                // tick, one step smaller than the last draw. Kinds 5 to 8 keep the drawn size,
                // which is all that separates them from 1 to 4.
                sizeX = box.width * (this.timeLeft - this.timeStep);
                sizeY = box.height * (this.timeLeft - this.timeStep);
                break;
            }
        }
        // lostX and lostY are the shrunk-away part, scaled by 1024. Kinds 0 and 16 halve it for
        // the offset.
        final int lostX = box.width * 1024 - sizeX;
        final int lostY = box.height * 1024 - sizeY;
        switch (this.kind) {
            case 0: {
                // Same centred box as kind 0 in draw: lostX >> 11 is half the lost width and sizeX
                // >> 10 is the drawn width.
                Renderer.redrawRegion(this.posX + (lostX >> 11), this.posY + (lostY >> 11), this.posX + (lostX >> 11) + (sizeX >> 10), this.posY + (lostY >> 11) + (sizeY >> 10));
                break;
            }
            case 1: {
                Renderer.redrawRegion(this.posX, this.posY, this.posX + (sizeX >> 10), this.posY + box.height);
                break;
            }
            case 2: {
                Renderer.redrawRegion(this.posX + box.width - (sizeX >> 10), this.posY, this.posX + box.width, this.posY + box.height);
                break;
            }
            case 3: {
                Renderer.redrawRegion(this.posX, this.posY, this.posX + box.width, this.posY + (sizeY >> 10));
                break;
            }
            case 4: {
                Renderer.redrawRegion(this.posX, this.posY + box.height - (sizeY >> 10), this.posX + box.height, this.posY + box.height);
                break;
            }
            case 5: {
                Renderer.redrawRegion(this.posX, this.posY, this.posX + (sizeX >> 10), this.posY + box.height);
                break;
            }
            case 6: {
                Renderer.redrawRegion(this.posX + box.width - (sizeX >> 10), this.posY, this.posX + box.width, this.posY + box.height);
                break;
            }
            case 7: {
                Renderer.redrawRegion(this.posX, this.posY, this.posX + box.width, this.posY + (sizeY >> 10));
                break;
            }
            case 8: {
                Renderer.redrawRegion(this.posX, this.posY + box.height - (sizeY >> 10), this.posX + box.height, this.posY + box.height);
                break;
            }
            case 9: {
                Renderer.redrawRegion(this.posX, this.posY + (box.height - (box.height * this.timeLeft >> 10) >> 1), this.posX + (sizeX >> 10), this.posY + box.height);
                break;
            }
            case 10: {
                Renderer.redrawRegion(this.posX + box.width - (sizeX >> 10), this.posY + (box.height - (box.height * this.timeLeft >> 10) >> 1), this.posX + box.width, this.posY + (box.height + (box.height * this.timeLeft >> 10) >> 1));
                break;
            }
            case 11: {
                Renderer.redrawRegion(this.posX + (box.width - (box.width * this.timeLeft >> 10) >> 1), this.posY, this.posX + (box.width + (box.width * this.timeLeft >> 10) >> 1), this.posY + (sizeY >> 10));
                break;
            }
            case 12: {
                Renderer.redrawRegion(this.posX + (box.width - (box.width * this.timeLeft >> 10) >> 1), this.posY + box.height - (sizeY >> 10), this.posX + (box.width + (box.width * this.timeLeft >> 10) >> 1), this.posY + box.height);
                break;
            }
            case 13: {
                // Nothing is redrawn while timeLeft is above 512. That is the half in which these
                // kinds grow, so each frame's image lies over the one before it.
                if (this.timeLeft <= 512) {
                    final int extentX = box.width * this.timeLeft;
                    final int extentY = box.height * this.timeLeft;
                    final int offsetX = box.width * (512 - this.timeLeft);
                    final int offsetY = box.height * (512 - this.timeLeft);
                    // Uses the same numbers as the second branch of draw. At timeLeft 256 with a
                    // 32-pixel box, the region starts 8 in and is 16 across.
                    Renderer.redrawRegion(this.posX + (offsetX >> 10), this.posY + (offsetY >> 10), this.posX + (offsetX >> 10) + (extentX >> 9), this.posY + (offsetY >> 10) + (extentY >> 9));
                    break;
                }
                break;
            }
            case 14: {
                break;
            }
            case 15: {
                if (this.timeLeft <= 512) {
                    final int extentX = box.width * this.timeLeft;
                    final int extentY = box.height * this.timeLeft;
                    final int offsetX = box.width * (512 - this.timeLeft);
                    final int offsetY = box.height * (512 - this.timeLeft);
                    Renderer.redrawRegion(this.posX + (offsetX >> 11), this.posY + (offsetY >> 11), this.posX + (offsetX >> 11) + (extentX >> 10), this.posY + (offsetY >> 11) + (extentY >> 10));
                    break;
                }
                break;
            }
            case 16: {
                // Kind 16 grows as timeLeft falls, so here the offset comes from the remaining
                // part and the extent from the lost part, the reverse of kind 0. At 768 with 32
                // pixels this gives offset 12 and extent 8.
                Renderer.redrawRegion(this.posX + (sizeX >> 11), this.posY + (sizeY >> 11), this.posX + (sizeX >> 11) + (lostX >> 10), this.posY + (sizeY >> 11) + (lostY >> 10));
                break;
            }
        }
    }
    
    /**
     * Only lowers timeLeft. The manager removes the effect, without drawing it, once timeLeft is
     * zero or below.
     */
    public void tick() {
        this.timeLeft -= this.timeStep;
    }
}
