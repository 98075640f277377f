package torsatec.effects.pops;

import torsatec.Game;
import torsatec.creatures.base.BoundingBox;
import torsatec.images.PixelImage;
import torsatec.renderer.Renderer;
import torsatec.repton.SessionManager;

/**
 * A tile image that shrinks or grows at a pixel position; kind picks the animation and its anchor.
 */
public class PopEffect
{
    int posX, posY;
    PixelImage image;
    // fixed-point progress out of 1024, counted down by timeStep each tick
    int timeLeft;
    int timeStep;
    int kind;
    
    PopEffect(final int posX, final int posY, final PixelImage image, final int timeLeft, final int timeStep, final int kind) {
        this.reset(posX, posY, image, timeLeft, timeStep, kind);
    }
    
    /**
     * A null image is rejected here, so the failure shows when the effect is created rather than
     * later in draw.
     */
    public final void reset(final int posX, final int posY, final PixelImage image, final int timeLeft, final int timeStep, final int kind) {
        this.posX = posX;
        this.posY = posY;
        this.image = image;
        if (this.image == null) {
            throw new RuntimeException("POP!");
        }
        this.timeLeft = timeLeft;
        this.timeStep = timeStep;
        this.kind = kind;
    }
    
    public void draw() {
        // Offsets come from the session tile box and sizes from the board cell size. A kind
        // outside 0..16 draws nothing.
        final BoundingBox box = SessionManager.sessions[0].player;
        switch (this.kind) {
            // Shrinks toward the centre, with the offset at half the lost size. With both widths
            // 32 and timeLeft 512, the offset is 32*512>>11 = 8 and the size is 16.
            case 0: {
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
            // Kinds 9-12 shrink both axes, pinned to the left, right, top and bottom edge and
            // centred on the other axis.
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
            // Above 512 the image grows from the centre; at or below 512 it shrinks back. At
            // timeLeft 768 the offset is a quarter cell and the size half a cell.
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
            // Same rise and fall as kind 13 at half scale: the size peaks at half a cell when
            // timeLeft is 512.
            case 15: {
                if (this.timeLeft > 512) {
                    Renderer.drawImageAt(this.posX + ((box.width * (this.timeLeft - 512)) >> 11), this.posY + ((box.height * (this.timeLeft - 512)) >> 11), Game.board.scaleX * (1024 - this.timeLeft) >> 10, Game.board.scaleY * (1024 - this.timeLeft) >> 10, this.image);
                    break;
                }
                Renderer.drawImageAt(this.posX + ((box.width * (512 - this.timeLeft)) >> 11), this.posY + ((box.height * (512 - this.timeLeft)) >> 11), Game.board.scaleX * this.timeLeft >> 10, Game.board.scaleY * this.timeLeft >> 10, this.image);
                break;
            }
            // Grows from the centre: zero size at 1024, nearing a full cell as timeLeft nears 0.
            case 16: {
                Renderer.drawImageAt(this.posX + ((box.width * this.timeLeft) >> 11), this.posY + ((box.height * this.timeLeft) >> 11), Game.board.scaleX * (1024 - this.timeLeft) >> 10, Game.board.scaleY * (1024 - this.timeLeft) >> 10, this.image);
                break;
            }
        }
    }
    
    /**
     * Paints background over the area the last draw covered. It is called before tick, so timeLeft
     * still holds the value that frame used.
     */
    public void erase() {
        final BoundingBox d = SessionManager.sessions[0].player;
        int n = d.width * this.timeLeft;
        int n2 = d.height * this.timeLeft;
        switch (this.kind) {
            // For these kinds the region is sized from the value after the coming tick, one step
            // smaller than the image last drawn.
            case 1:
            case 2:
            case 3:
            case 4:
            case 9:
            case 10:
            case 11:
            case 12: {
                n = d.width * (this.timeLeft - this.timeStep);
                n2 = d.height * (this.timeLeft - this.timeStep);
                break;
            }
        }
        // n3 and n4 are the shrunk-away part, scaled by 1024. Kinds 0 and 16 halve it for the
        // offset.
        final int n3 = d.width * 1024 - n;
        final int n4 = d.height * 1024 - n2;
        switch (this.kind) {
            case 0: {
                Renderer.redrawRegion(this.posX + (n3 >> 11), this.posY + (n4 >> 11), this.posX + (n3 >> 11) + (n >> 10), this.posY + (n4 >> 11) + (n2 >> 10));
                break;
            }
            case 1: {
                Renderer.redrawRegion(this.posX, this.posY, this.posX + (n >> 10), this.posY + d.height);
                break;
            }
            case 2: {
                Renderer.redrawRegion(this.posX + d.width - (n >> 10), this.posY, this.posX + d.width, this.posY + d.height);
                break;
            }
            case 3: {
                Renderer.redrawRegion(this.posX, this.posY, this.posX + d.width, this.posY + (n2 >> 10));
                break;
            }
            case 4: {
                Renderer.redrawRegion(this.posX, this.posY + d.height - (n2 >> 10), this.posX + d.height, this.posY + d.height);
                break;
            }
            case 5: {
                Renderer.redrawRegion(this.posX, this.posY, this.posX + (n >> 10), this.posY + d.height);
                break;
            }
            case 6: {
                Renderer.redrawRegion(this.posX + d.width - (n >> 10), this.posY, this.posX + d.width, this.posY + d.height);
                break;
            }
            case 7: {
                Renderer.redrawRegion(this.posX, this.posY, this.posX + d.width, this.posY + (n2 >> 10));
                break;
            }
            case 8: {
                Renderer.redrawRegion(this.posX, this.posY + d.height - (n2 >> 10), this.posX + d.height, this.posY + d.height);
                break;
            }
            case 9: {
                Renderer.redrawRegion(this.posX, this.posY + (d.height - (d.height * this.timeLeft >> 10) >> 1), this.posX + (n >> 10), this.posY + d.height);
                break;
            }
            case 10: {
                Renderer.redrawRegion(this.posX + d.width - (n >> 10), this.posY + (d.height - (d.height * this.timeLeft >> 10) >> 1), this.posX + d.width, this.posY + (d.height + (d.height * this.timeLeft >> 10) >> 1));
                break;
            }
            case 11: {
                Renderer.redrawRegion(this.posX + (d.width - (d.width * this.timeLeft >> 10) >> 1), this.posY, this.posX + (d.width + (d.width * this.timeLeft >> 10) >> 1), this.posY + (n2 >> 10));
                break;
            }
            case 12: {
                Renderer.redrawRegion(this.posX + (d.width - (d.width * this.timeLeft >> 10) >> 1), this.posY + d.height - (n2 >> 10), this.posX + (d.width + (d.width * this.timeLeft >> 10) >> 1), this.posY + d.height);
                break;
            }
            // Only the shrinking half is repainted; while growing, each frame covers the one
            // before it.
            case 13: {
                if (this.timeLeft <= 512) {
                    final int n7 = d.width * this.timeLeft;
                    final int n8 = d.height * this.timeLeft;
                    final int n9 = d.width * (512 - this.timeLeft);
                    final int n10 = d.height * (512 - this.timeLeft);
                    Renderer.redrawRegion(this.posX + (n9 >> 10), this.posY + (n10 >> 10), this.posX + (n9 >> 10) + (n7 >> 9), this.posY + (n10 >> 10) + (n8 >> 9));
                    break;
                }
                break;
            }
            case 14: {
                break;
            }
            case 15: {
                if (this.timeLeft <= 512) {
                    final int n11 = d.width * this.timeLeft;
                    final int n12 = d.height * this.timeLeft;
                    final int n13 = d.width * (512 - this.timeLeft);
                    final int n14 = d.height * (512 - this.timeLeft);
                    Renderer.redrawRegion(this.posX + (n13 >> 11), this.posY + (n14 >> 11), this.posX + (n13 >> 11) + (n11 >> 10), this.posY + (n14 >> 11) + (n12 >> 10));
                    break;
                }
                break;
            }
            case 16: {
                Renderer.redrawRegion(this.posX + (n >> 11), this.posY + (n2 >> 11), this.posX + (n >> 11) + (n3 >> 10), this.posY + (n2 >> 11) + (n4 >> 10));
                break;
            }
        }
    }
    
    /**
     * May go below zero. The manager removes the effect once timeLeft is 0 or less.
     */
    public void tick() {
        this.timeLeft -= this.timeStep;
    }
}
