/*
 * Stores a set of properties as bits and combines sets by bitwise union and difference; each
 * Property contributes one bit of its own.
 */
package torsatec.objects.properties;

import java.util.BitSet;

/**
 * A set of properties, one bit each.
 */
public class PropertyMask implements Cloneable
{
    BitSet bits = new BitSet();

    public void add(PropertyMask mask)
    {
        bits.or(mask.bits);
    }

    public void remove(PropertyMask mask)
    {
        bits.andNot(mask.bits);
    }

    public void clear()
    {
        bits.clear();
    }

    /**
     * Takes the properties of mask in place of its own.
     */
    public void replace(PropertyMask mask)
    {
        bits = (BitSet)mask.bits.clone();
    }

    public boolean containsAll(PropertyMask mask)
    {
        // Example: own bits {1,3} and mask {2,3} leave missing as {2}, so the result is false; an
        // empty mask always gives true.
        BitSet missing = (BitSet)mask.bits.clone();
        missing.andNot(bits);
        return missing.isEmpty();
    }

    public boolean containsNone(PropertyMask mask)
    {
        return !bits.intersects(mask.bits);
    }

    public Object clone()
    {
        // The copy is a plain PropertyMask even when a Property or PropertyGroup is cloned, so a
        // Property's name is not carried over.
        PropertyMask copy = new PropertyMask();
        copy.replace(this);
        return copy;
    }
}
