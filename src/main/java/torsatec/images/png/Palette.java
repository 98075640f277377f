/*
 * Sorts the colours by ascending alpha and numbers each by its sorted position. It also collects
 * the alpha of every colour that is not fully opaque; since those colours sort first,
 * alphaValues[i] belongs to colors[i].
 */
package torsatec.images.png;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

class Palette {
    private Color[] colors;
    private HashMap indexByColor;
    private byte[] alphaValues;

    public Palette(Set colorSet) {
	colors = (Color[])colorSet.toArray(new Color[0]);
	Arrays.sort(colors, new AlphaComparator());
	indexByColor = new HashMap();
	List alphaList = new Vector(colors.length);
	for (int i = 0; i < colors.length; i++) {            
	    indexByColor.put(colors[i], new Integer(i));
	    if (colors[i].getAlpha() < 255) {
		// An alpha of 128 is stored as byte -128; the bit pattern is unchanged.
		alphaList.add(new Byte((byte)colors[i].getAlpha()));
	    }
	}
	alphaValues = new byte[alphaList.size()];
	for (int i = 0; i < alphaValues.length; i++) {
	    alphaValues[i] = ((Byte)alphaList.get(i)).byteValue();
	}
    }

}
