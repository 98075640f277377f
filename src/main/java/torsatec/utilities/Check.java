package torsatec.utilities;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Markers for values that a method receives but does not use, and for exceptions it swallows.
 * Each one does nothing.
 */
public class Check
{
    public static void check(Object o)
    {
    }

    public static void check(int i)
    {
    }

    public static void check(boolean b)
    {
    }

    public static void checkEvent(MouseEvent e)
    {
    }

    public static void checkGraphics(Graphics g)
    {
    }

    public static void caught(Throwable t)
    {
    }

    public static void unused(int i)
    {
    }

    public static void unused(Object o)
    {
    }

    public static void unusedInt(int i)
    {
    }

    public static void unusedObject(Object o)
    {
    }

    public static void verify(int i)
    {
    }

    public static void ignore(int i)
    {
    }
}
