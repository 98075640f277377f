/*
 * Draws the advert strip that can sit above the playing area: the background texture is tiled over
 * the whole canvas, then the advert image is drawn centred at the top. Both images are loaded
 * once, in the constructor. The advert's size, including its margins, is reported to
 * GameControls.showAdvert, which sizes the canvas from it. Whenever the canvas gains keyboard
 * focus, the focus is handed straight back to the game canvas.
 */
package torsatec.gui;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import torsatec.images.ImageCache;
import torsatec.images.PixelImage;
import torsatec.images.SpriteLibrary;
import torsatec.images.TileRenderer;
import torsatec.utilities.Check;

public class AdvertCanvas extends Canvas implements FocusListener {
    /**
     * Gap in pixels above the advert; getAdvertHeight counts it twice, so the same gap is reserved
     * below.
     */
    private int topMargin=2;
    private Dimension size;
    private PixelImage advertImage;
    public PixelImage background;
    /**
     * lastWidth and lastHeight start at -1, so the first update always takes the size-changed
     * branch.
     */
    private int width, height,
                canvasWidth=444, canvasHeight=444,
                lastWidth=-1, lastHeight=-1;

    AdvertCanvas() {
        // The images must load before anything draws or asks for the advert's size, since update
        // and the size getters read them without a null check.
        loadImages();
        addFocusListener(this);
        clampSize();
    }

    // Load images.
    public final void loadImages() {
        advertImage = SpriteLibrary.loadPng("advert");
        // The path is TileRenderer.texturesDir with the file name appended.
        background  = ImageCache.loadImage(new StringBuffer(String.valueOf(TileRenderer.texturesDir)).append("sfnbw.jpeg").toString());
    }

    /**
     * Replaces a non-positive dimension with 511; a canvas reported as 0 wide ends up with
     * canvasWidth 511.
     */
    public final void clampSize() {
        if (canvasWidth<1) canvasWidth=511;
        if (canvasHeight<1) canvasHeight=511;
    }

    // Tile the background image over the canvas and draw the advert
    // centred at the top.
    public final void update(Graphics g) {
        // The current size is read on every repaint, so a resize needs no separate listener.
        size = getSize();
        width  = size.width;
        height = size.height;
        canvasWidth  = width;
        canvasHeight = height;

        if (canvasWidth!=lastWidth ||
            canvasHeight!=lastHeight ) {
            lastWidth=canvasWidth;
            lastHeight=canvasHeight;
            clampSize();
        }
        int aWidth  = advertImage.getWidth(null);
        int bWidth  = background.getWidth(null),
            bHeight = background.getHeight(null);
        // A background width of zero or less skips the tiling, which also keeps the x loop from
        // spinning without advancing.
        if( bWidth>0 ) {
            int x,y;
            // Tiles are laid out until the position passes the size plus 10, so edge tiles still
            // cover the border: a width of 400 with 64-wide tiles places columns at 0, 64 … 384,
            // seven in all, covering 448 pixels.
            for( y=0 ; y<height+10 ; y+=bHeight ) {
                for( x=0 ; x<width+10 ; x+=bWidth ) {
                    g.drawImage( background.image, x,y, null );
                }
            }
        }
        // Centred: a width of 400 and an advert of 300 give x = 100 >> 1 = 50.
        g.drawImage( advertImage.image, (width-aWidth)>>1, topMargin, null );
    }

    /**
     * How far the background pattern runs down this canvas, so the title screen below can continue
     * it.
     */
    public final int getScrollOffset() {
        // The remainder of the canvas height over the tile height: a canvas 100 high over 64-high
        // tiles gives 36.
        return getHeight() % background.getHeight(null);
    }

    public final int getAdvertWidth() {
        return advertImage.getWidth(null);
    }

    public final int getAdvertHeight() {
        // A 60-high advert with the margin of 2 gives 60 + 4 = 64.
        return advertImage.getHeight(null) + (topMargin<<1);
    }

    /**
     * update is overridden to draw straight away instead of clearing first, and paint routes to
     * the same code so both repaint paths draw the whole canvas.
     */
    public final void paint( Graphics g ) {
        update( g );
    }


    // Pass the keyboard focus on to the game canvas.
    public final void focusGained( FocusEvent e ) {
        Check.check(e);
        GameControls.focusGame();
    }

    public final void focusLost( FocusEvent e ) {
        Check.check(e);
    }

    
}
