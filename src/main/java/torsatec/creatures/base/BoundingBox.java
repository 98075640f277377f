/*
 * Holds a box's position, velocity and size in screen units, for the player and for creatures.
 */
package torsatec.creatures.base;

public class BoundingBox
{
	public int x, y;
	public int velX, velY;
	public int width, height;
}
