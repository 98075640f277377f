package torsatec.utilities;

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

    public static void caught(Throwable t)
    {
    }

    public static void unused(int i)
    {
    }

    public static void unused(Object o)
    {
    }
}
