/*
 * Orders Color objects by ascending alpha; equal alpha gives 0, so a stable sort keeps their prior
 * order.
 */
package torsatec.images.png;

import java.awt.Color;
import java.util.Comparator;

class AlphaComparator implements Comparator {

    public int compare(Object o1, Object o2) {
	int alpha1 = ((Color)o1).getAlpha();
	int alpha2 = ((Color)o2).getAlpha();
	if (alpha1 < alpha2) {
	    return -1;
	}
	if (alpha1 > alpha2) {
	    return 1;
	}
	return 0;
    }

}
