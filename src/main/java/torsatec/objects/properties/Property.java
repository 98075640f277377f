package torsatec.objects.properties;

import java.util.Vector;

/**
 * One named property: a mask with a bit of its own.
 */
public class Property extends PropertyMask
{
    static Vector all = new Vector();
    public String name;

    public Property(String name)
    {
        this.name = name;
        bits.set(all.size());
        all.addElement(this);
    }
}
