/*
 * An input-only canvas that draws nothing and sends mouse presses and drags to the message queue
 * as message types 1 and 2. It uses the same latch as the game canvas: one press message until the
 * mouse moves or is released. Its paint and update methods still set Renderer's clip and title
 * flag, just as the drawing canvas does.
 */
package torsatec.renderer;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import torsatec.utilities.Check;
import torsatec.utilities.messages.MessageDispatcher;

public class InputCanvas extends Canvas implements MouseListener,MouseMotionListener
{
	
	public static Point mousePosition = new Point();
	public static Point lastMousePosition = new Point();
	public static boolean pressed;

 	public final void paint(Graphics g)
	{
		Renderer.showTitle=true;
		Renderer.fullClip=g.getClipBounds();
		paintContent(g);
	}

	public final void update(Graphics g)
	{
		Rectangle clipRect=g.getClipBounds();
		// The clip is inset by one pixel on each side, the same as on the game canvas.
		Renderer.fullClip=new Rectangle(clipRect.x+1,clipRect.y+1,clipRect.width-2,clipRect.height-2);
		paintContent(g);
	}

	// nothing is drawn on this canvas
	public final void paintContent(Graphics g)
	{
	}

   	// ----------------------------------------------------- Event-handling methods ---------------------------------------------
	public void mouseReleased(MouseEvent event)
	{
		Check.check(event);
		pressed = false;
	}

	public void mousePressed(MouseEvent event)
	{
		event.getModifiers();
		// only the first press is reported until the mouse moves or is released
		if (!pressed)
		{
			MessageDispatcher.enqueue(1,event.getX(),event.getY());
			pressed = true;
		}
	} 
	
	public void mouseDragged(MouseEvent event)
	{
		// This hook runs before mousePosition changes, so an override still sees the previous
		// position there.
		onMouseDrag();
		event.getModifiers();
		mousePosition.x = event.getX();
		mousePosition.y = event.getY();
		// The delta is measured against lastMousePosition.
		MessageDispatcher.enqueue(2,mousePosition.x - lastMousePosition.x, mousePosition.y- lastMousePosition.y);
	}

	public void mouseClicked(MouseEvent event)
	{
		event.getModifiers();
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
		// Motion without a button re-arms press reporting.
		pressed=false;
		mousePosition.x = event.getX();
		mousePosition.y = event.getY();
	}

	public void onMouseDrag()
	{
	}

}
