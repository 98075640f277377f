package torsatec.rocks;

import java.awt.Point;

import torsatec.levels.Level;
import torsatec.utilities.collections.ObjectList;

/**
 * The cells where objects came to rest; each update applies their overlay triggers once and
 * empties the list.
 */
public class LandingTriggers
{
    ObjectList pendingPoints = new ObjectList();

    public void add(Point point)
    {
        pendingPoints.add(point);
    }

    public void update(Level level)
    {
        for(int i = 0; i < pendingPoints.size; i++)
            BoulderPhysics.applyTriggers((Point)pendingPoints.get(i));
        pendingPoints.size = 0;
    }
}
