/*
 * Maps between three coordinate spaces: screen units, where each tile is 64 wide (a tile index
 * shifted left by tileShiftX); view pixels, drawn inside a frame margin; and the span of screen
 * units that fits the window at the current zoom. setZoom sets the scale and grid step, then runs
 * initTileSize and redraw, which ends in setBounds. setBounds uses scaleX and the player's bounds,
 * shared through SessionManager.sessions[0].player, to place originX/originY so that the player's
 * tile sits mid-view. The conversion and visibility methods read the fields these calls leave
 * behind.
 */
package torsatec.coordinates;

import java.math.BigInteger;

import torsatec.Game;
import torsatec.creatures.base.BoundingBox;
import torsatec.objects.properties.PropertyMask;
import torsatec.renderer.Renderer;
import torsatec.repton.SessionManager;

// coordinate mapping: screen <=> view <=> scale
// view-related properties.
public class TileViewport
{
	/**
	 * scaleX and scaleY are view pixels per tile and equal the zoom. scaleShift is the zoom's
	 * highest set bit, and scaleBitCount is its number of set bits, which is 1 for a power of two.
	 */
	public int 	scaleX, scaleY;
	public int 	scaleBitCount, scaleShift;
	public int 	gridStep, gridStepCopy;
	// main properties.
	public int 	tileShiftX, tileShiftY;
	/**
	 * tileMask clears the bits below a tile, so screen position 200 masks to 192, the start of
	 * tile 3.
	 */
	public int 	tileMaskX, tileMaskY;
	// main window properties.
	public int 	originX, originY;
	public int 	tileCountX, tileCountY;
	/**
	 * centerOffset is how far a one-tile square is inset so that it sits in the middle of the
	 * inner region.
	 */
	public int 	centerOffsetX, centerOffsetY;
	public int 	maxTileX, maxTileY;
	public int 	marginX = 0, marginY = 0; 			// frame/border thickness.
	public int 	viewWidth = 99, viewHeight = 99; 	// depends on window dimensions.
	/**
	 * visibleWidth/visibleHeight measure the inner region in screen units rather than view pixels.
	 */
	public int 	visibleWidth, visibleHeight;
	public int 	innerWidth, innerHeight; 			// client region.
	public int stepsPerTile, stepSizeX, stepSizeY;
	public int spare1, spare2, spare3, spare4, spare5, spare6;
	public int windowWidth, windowHeight;
	public int spare7, spare8, spare9, spare10;
	public int zoomCopy, zoom;
	PropertyMask props = new PropertyMask();
	// The player's move: pixels per frame, unit step, view scroll, the tile left and the tile entered.
	public int moveX, moveY, stepX, stepY, scrollX, scrollY;
	public int playerTileX, playerTileY, targetTileX, targetTileY;
	public int animating, moving;
	// Tile images are drawn at the zoom up to the art's 64 pixels, and stretched beyond; mode is
	// their size, and kind is 1 for a power-of-two zoom.
	public int tileWidth, tileHeight, mode, kind, quality = 5;
	
	/**
	 * At zoom 64, one view pixel shows one screen unit.
	 */
	public void reset() { setZoom(64); }
	
	public void setZoom(final int zoomWidth)
	{ 
		scaleBitCount = countBits(zoomWidth);
		scaleShift = highestBit(zoomWidth);
		zoom = zoomWidth;
		zoomCopy = zoom;
		scaleX = zoomWidth;
		scaleY = zoomWidth;
		tileWidth = tileHeight = mode = zoomWidth < 64 ? zoomWidth : 64;
		kind = scaleBitCount;
		// initTileSize runs after scaleX is set because it ends in setBounds, which divides by
		// scaleX.
		initTileSize();
		// For zoom 64, scaleShift is 6 and 5 - 6 = -1. Java uses only the low five bits of an int
		// shift count, so this is 1 << 31, which is negative, and the next line makes it 1. Zoom
		// 24 (highest bit 4) gets 1 << 1 = 2. Any power of two ends with gridStep 0.
		gridStep = (1 << (5 - scaleShift));
		if (gridStep < 0) gridStep = 1; 
		if (scaleBitCount == 1) gridStep = 0;
		gridStepCopy = gridStep;		
	}
	
	static int countBits(final int value) // for power of 2
	{
		// Counts set bits by parsing the decimal text into a BigInteger: a power of two gives 1,
		// and 48 gives 2.
		return (new BigInteger(new StringBuffer("").append(value).toString())).bitCount();
	}
	
	static int highestBit(final int value) // for power of 2
	{
		// Starting at 15 with a pre-decrement tests bits 14 down to 0, so 64 gives 6, and a value
		// with no set bit in 0..14 gives -1.
		int highest = 15;
		while (--highest >= 0) 
		{
			int bit = value & (1 << highest);
			if (bit != 0) return highest;
		}
		return -1;
	}
	
	public void initTileSize()
	{
		// Tile size in screen units is fixed at 64 whatever the zoom. It is stored on the shared
		// player bounds, which the alignment and visibility tests read as the tile size.
		BoundingBox bounds = SessionManager.sessions[0].player;
		int tileSize = 64; 
		tileShiftX = 6; 
		tileShiftY = tileShiftX;
		bounds.width = 1 << tileShiftX;
		bounds.height = 1 << tileShiftY;
		tileMaskX = 0xFFFFFFFF ^ (bounds.width - 1);
		tileMaskY = 0xFFFFFFFF ^ (bounds.height - 1);
		// 64 >> 4 = 4 steps per tile, so stepSizeX = 64 / 4 = 16.
		stepsPerTile = (tileSize >> 4);
		stepSizeX = bounds.width / stepsPerTile;
		stepSizeY = bounds.height / stepsPerTile;
		// Recomputes the view from the last window size, because tile size feeds the origin.
		redraw();
	}
	
	public void redraw() { setBounds(windowWidth, windowHeight); }
	
	public void bindWindow(final int centerX, final int centerY)
	{
		BoundingBox bounds = SessionManager.sessions[0].player;
		// Tile 3 lands at screen 192. These bounds are what setBounds reads to centre the origin,
		// and both renderer property slots receive the same props object.
		bounds.x = this.tileToScreenX(centerX); // screen pos.
		bounds.y = this.tileToScreenY(centerY);
		playerTileX = centerX;
		playerTileY = centerY;
		Game.board.redraw();
		Renderer.targetTileProps = props;
		Renderer.playerTileProps = props;
	}
		
	// screen => view.
	public void setBounds(final int width, final int height)
	{
		windowWidth = width;		
		windowHeight = height;
		// The frame is taken off both sides: outside editor mode, a 643-wide window gives
		// viewWidth 640 and innerWidth 637.
		int frameWidth = Game.editorMode ? 5 : 3;
		marginX = frameWidth;
		viewWidth = width - frameWidth;
		marginY = frameWidth;
		viewHeight = height - frameWidth;
		innerWidth = viewWidth - marginX;
		innerHeight = viewHeight - marginY; 
		// At zoom 32, 637 inner pixels cover 637 * 64 / 32 = 1274 screen units; at zoom 64 they
		// cover 637.
		visibleWidth = viewToScaleX(innerWidth);
		visibleHeight = viewToScaleY(innerHeight);
		centerOffsetX = (innerWidth - scaleX) >>> 1;
		centerOffsetY = (innerHeight - scaleY) >>> 1;
		BoundingBox bounds = SessionManager.sessions[0].player;
		// Centres the player's 64-unit box: with 1274 visible units, originX is the player's x
		// minus (1274 - 64) / 2 = 605.
		originX = bounds.x - ((visibleWidth - bounds.width) >>> 1);
		originY = bounds.y - ((visibleHeight - bounds.height) >>> 1);
	}
	
	// screen <=> tile.
	public int screenToTileX(final int screenPos) {	return screenPos >> this.tileShiftX; }
	
	public int screenToTileY(final int screenPos) {	return screenPos >> this.tileShiftY; }
	
	public int tileToScreenX(final int tile) {		return tile << this.tileShiftX; }
	
	public int tileToScreenY(final int tile) {		return tile << this.tileShiftY; }
	
	public int tileToViewX(final int tile) {		return screenToViewX(tile << this.tileShiftX); }
	
	public int tileToViewY(final int tile) {		return screenToViewY(tile << this.tileShiftY); }
	
	/**
	 * The offset from the origin is scaled by scaleX/64 and moved inside the margin: screen 192
	 * with origin 0 at zoom 32 gives 6144 >> 6 = 96, plus 3 = 99.
	 */
	public int screenToViewX(final int screenPos) {	return ((screenPos - this.originX) * scaleX >> this.tileShiftX) + marginX; }
	
	public int screenToViewY(final int screenPos) { return ((screenPos - this.originY) * scaleY >> this.tileShiftY) + marginY; }

	// scale ratio.
	public int scaleToViewX(final int worldValue) {		return worldValue * scaleX >> this.tileShiftX; }
	
	public int scaleToViewY(final int worldValue) { 	return worldValue * scaleY >> this.tileShiftY; }
	
	/**
	 * Inverse of scaleToViewX. Integer division truncates, so at zoom 24, one view pixel gives 64
	 * / 24 = 2.
	 */
	public int viewToScaleX(final int viewValue) { 	return (viewValue << this.tileShiftX) / scaleX; }
	
	public int viewToScaleY(final int viewValue) { 	return (viewValue << this.tileShiftY) / scaleY; }
	
	/** For scaled values, 
	 * or for least common multiples of grid unit and display zoom. */ 
	public int scaleRatio(final int value) { return value * scaleX / zoom; }
																						
	/**
	 * True only when both coordinates lie exactly on the 64-unit tile grid, which is where
	 * creatures may turn.
	 */
	public boolean isTileInside(final int x, final int y) 
	{
		if (isAlignedX(x) && isAlignedY(y)) return true;
		return false;
	}
	
	public boolean isAlignedX(final int x) 
	{
		BoundingBox bounds = SessionManager.sessions[0].player;
		// The mask works only because initTileSize makes the width a power of two.
		if ((x & (bounds.width - 1)) == 0) return true;
		return false;		
	}
	
	public boolean isAlignedY(final int y) 
	{ 
		BoundingBox bounds = SessionManager.sessions[0].player;
		if ((y & (bounds.height - 1)) == 0) return true;
		return false;		
	}
	
	/**
	 * Tests the tile's top-left corner and the top-left corner of its diagonal neighbour, which is
	 * the tile's bottom-right corner.
	 */
	public boolean touchesTile(final int tileX, final int tileY) 
	{
		if (inView(tileToScreenX(tileX), tileToScreenY(tileY))) return true;
		if (inView(tileToScreenX(tileX+1), tileToScreenY(tileY+1))) return true;
		return false;
	}
	
	/**
	 * Accepts points from one tile left of or above the origin through the far edge inclusive, so
	 * a tile partly off the left or top still counts.
	 */
	public boolean inView(final int screenX, final int screenY) 
	{
		BoundingBox bounds = SessionManager.sessions[0].player;
		if (screenX < this.originX - bounds.width) return false;
		if (screenX > this.originX + visibleWidth) return false;
		if (screenY < this.originY - bounds.height) return false;
		if (screenY > this.originY + visibleHeight) return false;
		return true;
	}
}
