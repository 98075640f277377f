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

/**
 * Canvas that draws nothing and only reports mouse input. It sends the same message codes as
 * GameCanvas but keeps its own static position and pressed state, and it does not store modifiers.
 */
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
		// Same one-pixel inset of the clip as GameCanvas.update.
		Renderer.fullClip=new Rectangle(clipRect.x+1,clipRect.y+1,clipRect.width-2,clipRect.height-2);
		paintContent(g);
	}

	// nothing is drawn on this canvas
	public final void paintContent(Graphics g)
	{
	}

   	// ----------------------------------------------------- Event-handling methods ---------------------------------------------
	public void mouseReleased(MouseEvent a_mouseEvent)
	{
		Check.check(a_mouseEvent);
		pressed = false;
	}

	public void mousePressed(MouseEvent a_mouseEvent)
	{
		a_mouseEvent.getModifiers();
		// only the first press is reported until the mouse moves or is released
		if (!pressed)
		{
			MessageDispatcher.enqueue(1,a_mouseEvent.getX(),a_mouseEvent.getY());
			pressed = true;
		}
	} 
	
	public void mouseDragged(MouseEvent a_mouseEvent)
	{
		// Subclasses can override this hook. It runs before mousePosition takes the new
		// coordinates, so it still sees the previous position.
		onMouseDrag();
		a_mouseEvent.getModifiers();
		mousePosition.x = a_mouseEvent.getX();
		mousePosition.y = a_mouseEvent.getY();
		// The delta is measured from lastMousePosition, which this class only reads.
		MessageDispatcher.enqueue(2,mousePosition.x - lastMousePosition.x, mousePosition.y- lastMousePosition.y);
	}

	public void mouseClicked(MouseEvent a_mouseEvent)
	{
		a_mouseEvent.getModifiers();
		mousePosition.x = a_mouseEvent.getX();
		mousePosition.y = a_mouseEvent.getY();
	}

	public void mouseEntered(MouseEvent a_mouseEvent)
	{
		Check.check(a_mouseEvent);
	}
	
	public void mouseExited(MouseEvent a_mouseEvent)
	{
		Check.check(a_mouseEvent);
	}
	
	public void mouseMoved(MouseEvent a_mouseEvent)
	{
		pressed=false;
		mousePosition.x = a_mouseEvent.getX();
		mousePosition.y = a_mouseEvent.getY();
	}

	public void onMouseDrag()
	{
	}

}
