/*
 * Holds one view's off-screen image and its graphics, together with its viewport bounds, tile map,
 * visibility, dirty flag and the map origin of the screen's top-left corner. The image is created
 * lazily by prepareGraphics, sized to the view minus its margins. releaseBuffers drops the image
 * so that the next prepareGraphics builds it again at the current size. Origin changes keep the
 * prior origin, and changes on the main view are shown as coordinates.
 */
package torsatec.renderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import torsatec.Game;
import torsatec.coordinates.TileViewport;
import torsatec.gui.GameControls;
import torsatec.map.TileGrid;

public class RenderLayer
{
	// ----------------------------------------------------------- Fields ----------------------------------------------
	public Image image;
	public Graphics graphics;
	public TileViewport bounds;
	public TileGrid map;
	public boolean visible;
	public boolean dirty;
	public Point origin = new Point(0, 0), previousOrigin = new Point(0, 0); // map coords of screen's topleft corner
 	public RenderLayer() // constructor
	{
		new Color(255, 0, 0);
		new Color(192, 0, 0);
	}

	public void clearReferences()
	{
		bounds = null;
		map = null;
	}

    public final void prepareGraphics()
	{
		if (image == null) createImage();
		graphics = image.getGraphics();
		// The clip matches the image size, so drawing outside the buffer is cut off.
		graphics.setClip(0, 0, bounds.viewWidth - bounds.marginX, bounds.viewHeight - bounds.marginY);
	} // paint into that image
	
	private final void createImage()
	{
		// With viewWidth 400 and marginX 8, the image is 392 pixels wide; sizes below 1 are raised
		// to 1.
		int w = bounds.viewWidth - bounds.marginX;
		int h = bounds.viewHeight - bounds.marginY;
		if (w < 1) w = 1;
		if (h < 1) h = 1;
		image = GameControls.gameCanvas.createImage(w, h);
	}
	
	public void releaseBuffers()
	{
		graphics = null;
		image = null;
	}

	/**
	 * Drops the buffers and marks the layer for a full redraw.
	 */
	public void reset()
	{
		releaseBuffers();
		markNeedsRedraw();
	}

	// --------------------------------------------------------- Methods -----------------------------------------------

	public void setOrigin(int newX, int newY) // top left corner of screen is now at (x,y)
	{
		// The previous origin is overwritten only on a real change, so repeated calls with the
		// same point keep the older value.
		if (newX != origin.x || newY != origin.y)
		{
			previousOrigin.x = origin.x;
			previousOrigin.y = origin.y;
			origin.x = newX;
			origin.y = newY;
			if (this == Game.mainView)
			{
				Game.showCoordinates(newX, newY);
			}
		}
	}

	public void moveBy(int dx, int dy)
	{
		setOrigin(origin.x + dx, origin.y + dy);
	} // relative move

	public void markVisible()
	{
		visible = true;
		
	}

	public void markHidden()
	{
		visible = false;
	}

	public void markDirty()
	{
		dirty = true;
	}

	public final void markNeedsRedraw()
	{
		dirty = true;
	}

}
