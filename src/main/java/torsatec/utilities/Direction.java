package torsatec.utilities;

/**
 * A compass direction, told apart by identity; UP is NORTH, DOWN SOUTH, LEFT WEST and RIGHT EAST.
 */
public class Direction
{
    public static final Direction NORTH = new Direction();
    public static final Direction SOUTH = new Direction();
    public static final Direction EAST = new Direction();
    public static final Direction WEST = new Direction();
    public static final Direction NONE = new Direction();
    public static final Direction UP = NORTH;
    public static final Direction DOWN = SOUTH;
    public static final Direction LEFT = WEST;
    public static final Direction RIGHT = EAST;
}
