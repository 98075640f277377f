/*
 * Draws the game on an AWT canvas and turns mouse input into queued messages. Each paint or update
 * pass runs renderFrame: it records the current size, rebuilds the main view after a resize, and
 * then draws one of three things. During startup it draws a loading screen. When drawing is locked
 * it paints the main view into that layer's off-screen image and copies it here. Otherwise it
 * hands the frame to Renderer. After each frame it drains the message queue, which holds the press
 * and drag messages that the mouse handlers enqueued. The size, mouse state and last-used canvas
 * are kept in static fields that other code reads.
 */
package torsatec.renderer;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import torsatec.Game;
import torsatec.gui.GameControls;
import torsatec.images.ImageCache;
import torsatec.utilities.Check;
import torsatec.utilities.messages.MessageDispatcher;

public class GameCanvas extends Canvas implements MouseListener,
		MouseMotionListener
{
	/**
	 * Set by renderFrame on every frame, so resetCursor does nothing until the first paint.
	 */
	public static Canvas canvas;
	public static int modifiers;
	
	static int offsetX = 4;
	static int offsetY = 4;
	// ----------------------------------------------------------- Fields ----------------------------------------------
	static Dimension size;
	static int width;
	static int height;

	static int canvasWidth = 444;
	static int canvasHeight = 444;

	static int lastWidth = -1;
	/**
	 * The value -1 never equals a real size, so the first frame always runs applyResize.
	 */
	static int lastHeight = -1;	// to track resizes, refresh map layer if changed

	static int refreshFlags;
	
	/**
	 * Holds the latest mouse position; move, click and drag events update it, but press events
	 * don't.
	 */
	public static Point mousePosition = new Point();	// mouse position, x & y
	public static Point lastMousePosition = new Point();		// remembered mouse position
	
	public static boolean pressed;
	
	public static boolean painting;

  	// ------------------------------------------------- Constructor ---------------------------------------------------

	public GameCanvas(Game p)
	{
		addMouseMotionListener(this);
		addMouseListener(this);
	}

	public final void prepareRedraw()
	{
		
		// renderFrame overwrites these from getSize, so the 255 fallback only lasts until the next
		// frame.
		if (canvasWidth < 1)
		{
			canvasWidth = 255;
		}
		if (canvasHeight < 1)
		{
			canvasHeight = 255;
		}
		disposeLayer(Game.mainView);
		Renderer.showTitle = true;
	}

	public static final void resetLastSize()
	{
		// Clearing only the width is enough, because renderFrame calls applyResize when either
		// dimension differs.
		lastWidth = -1;
	}

	public static final void resetCursor()
	{
		if (canvas != null) canvas.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));	
	}

    // ----------------------------------------------------------- Methods ---------------------------------------------
	public final void paint(Graphics g)
	{
		Renderer.showTitle = true;
		painting = true;
		Renderer.fullClip = g.getClipBounds();
		renderFrame(g);
		painting = false;
	}

	/**
	 * Unlike the default Canvas.update, this override doesn't clear the background before drawing.
	 */
	public final void update(Graphics g)
	{
		
		Rectangle clipRect = g.getClipBounds();
		// Shrinks the clip by one pixel on every side; a clip of (0,0,100,100) becomes
		// (1,1,98,98).
		Renderer.fullClip = new Rectangle(clipRect.x + 1, clipRect.y + 1, clipRect.width - 2, clipRect.height - 2);
		renderFrame(g);
	}

	public final void renderFrame(Graphics g)
	{
		canvas = this;
		size = getSize();
		width = size.width;
		height = size.height;
		canvasWidth = width;
		canvasHeight = height;
		if (canvasWidth != lastWidth || canvasHeight != lastHeight) applyResize();	// size changed?
		
		if (Game.starting) drawLoadingScreen(g);
		else
		{
			if (Renderer.drawingLocked)
			{
				// With skipMask 3, only frames whose count is a multiple of 4 are drawn, unless
				// the game is single-stepping.
				if (((Renderer.frameCount & Game.skipMask) == 0) || Game.stepping) // only some frames are drawn
				{
					drawLayer(Game.mainView);
					drawImage(g, Game.mainView);
				}
			} else Renderer.paint(g);
			Renderer.blank(g);
		}
		// Mouse handlers only enqueue messages, so input is processed here once per rendered
		// frame.
		MessageDispatcher.processQueue();
	}

    private void drawLayer(RenderLayer l)
	{
		shiftOrigin(l);
		if (l.graphics != null)
		{
			// Paints into the main view's graphics, which was translated by the margins, so map
			// drawing lands at image position minus margin.
			Renderer.paint(Game.mainView.graphics);
			restoreOrigin(l);
		}
	}

	private void shiftOrigin(RenderLayer l)
	{
		if (l.graphics != null) l.graphics.translate(-l.bounds.marginX, -l.bounds.marginY);
	}	// for drawing

	private void restoreOrigin(RenderLayer l)
	{
		if (l.graphics != null) l.graphics.translate(l.bounds.marginX, l.bounds.marginY);
	}

	private void drawImage(Graphics g, RenderLayer l)
	{
		if (l.image != null)
		{
			offsetX = 0;
			offsetY = 0;
			offsetX += l.bounds.marginX;
			offsetY += l.bounds.marginY;
			g.drawImage(l.image, offsetX, offsetY, null);
		} else
		{
			// When there is no image yet, this frame only creates the buffer and draws nothing;
			// the next frame blits it.
			l.prepareGraphics();
		}
	}

	void disposeLayer(RenderLayer l)
	{
		if (l != null) l.releaseBuffers();
	}

	private void applyResize()
	{
		disposeLayer(Game.mainView);
		resetCursor();
		lastWidth = canvasWidth;
		lastHeight = canvasHeight;
		prepareRedraw();
		Game.board.setBounds(canvasWidth, canvasHeight);
		// Shows the board's inner size, which the board derives from the new canvas size.
		GameControls.resLabel.setText("" + Game.board.innerWidth + "x" + Game.board.innerHeight);
	}

	private void drawLoadingScreen(Graphics g)
	{
		g.setColor(Color.white);
		g.drawString("Images loading.", (canvasWidth >> 1) - 80, GameCanvas.canvasHeight >> 1);
		g.drawString("Please be patient.", (canvasWidth >> 1) - 88, (GameCanvas.canvasHeight >> 1) + 20);

		int countLoaded = ImageCache.getLoadedCount();
		// The +1 keeps the divisor above zero. With width 400, 9 images (total 10) and 5 loaded,
		// the bar is 400 - 400*5/10 = 200 pixels wide.
		int countTotal = ImageCache.getCount() + 1;

		// progress bar
		g.drawRect(3, (GameCanvas.canvasHeight >> 1) + 38, canvasWidth - 6, 14);
		g.setColor(Color.red);
		g.fillRect(6, (GameCanvas.canvasHeight >> 1) + 40, canvasWidth
				- ((canvasWidth * (countTotal - countLoaded)) / countTotal), 10);
	}

	public void mouseReleased(MouseEvent event)
	{
		
		Check.check(event);
		pressed = false;
	}

	public void mousePressed(MouseEvent event)
	{
		modifiers = event.getModifiers();
		// only the first press is reported until the mouse moves or is released
		if (!pressed)
		{
			// Message type 1 carries the press position.
			MessageDispatcher.enqueue(1, event.getX(), event.getY());
			pressed = true;
			
		}
	}
	
	public void mouseDragged(MouseEvent event)
	{
		// The old position is saved before the new one is stored, so the delta below is from the
		// previous event. For example, (10,10) to (13,8) sends (3,-2) as message type 2.
		rememberMousePosition();
		modifiers = event.getModifiers();
		mousePosition.x = event.getX();
		mousePosition.y = event.getY();
		MessageDispatcher.enqueue(2, mousePosition.x - lastMousePosition.x, mousePosition.y - lastMousePosition.y);
	}
	
	public void mouseClicked(MouseEvent event)
	{
		modifiers = event.getModifiers();
		mousePosition.x = event.getX();
		mousePosition.y = event.getY();
	}

	public void mouseEntered(MouseEvent event)
	{
		Check.check(event);
	}

	public void mouseExited(MouseEvent event)
	{
		Check.check(event);
	}

	public void mouseMoved(MouseEvent event)
	{
		// Any motion without a button clears the press latch, so the next press is reported again.
		pressed=false;
		
		mousePosition.x = event.getX();
		mousePosition.y = event.getY();
	}

	public void rememberMousePosition()
	{
		lastMousePosition.x = mousePosition.x;
		lastMousePosition.y = mousePosition.y;
	}

}
