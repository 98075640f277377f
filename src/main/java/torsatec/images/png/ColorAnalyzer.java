/*
 * Scans a colour grid, indexed by row then column, to learn whether it fits a palette of at most
 * 256 colours, whether it is grayscale, whether it has partly transparent pixels, and which fully
 * transparent colour it uses. Null cells are replaced in the caller's array with the PngSource
 * transparent colour. If the colours fit, a Palette is built from them. Otherwise, a recorded
 * transparent colour is swapped for a random opaque colour that is absent from the set.
 */
package torsatec.images.png;

import java.awt.Color;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

class ColorAnalyzer {    

    private int width;
    private int height;
    private boolean fitsPalette;
    private boolean grayscale;
    private boolean hasPartialAlpha;
    private Color transparentColor;
    private Random random = new Random();

    public ColorAnalyzer(PngSource pngSource, Color[][] colors) {
	// Width comes from the first row, so all rows are taken to be equally long; an empty grid
	// gives 0 by 0.
	width = colors.length == 0 ? 0 : colors[0].length;
	height = colors.length;
	fitsPalette = true;
	grayscale = true;
	hasPartialAlpha = false;
	transparentColor = null;
	Set palette = new HashSet();
	if (pngSource.getBackground() != null) {
	    addColor(pngSource.getBackground(), palette);
	}
	for (int row = 0; row < height; row++) {
	    for (int column = 0; column < width; column++) {
		Color color = colors[row][column];
		if (color == null) {
		    colors[row][column] = pngSource.getTransparent();
		    color = pngSource.getTransparent();
		}
		if (!palette.contains(color)) {
		    addColor(color, palette);
		}
	    }
	}
	if (fitsPalette) {
	    new Palette(palette);
	}
	else if (transparentColor != null) {
	    transparentColor = findUnusedColor(palette);
	}
    }

    private void addColor(Color color, Set palette) {
	// Transparency is tracked only until a partly transparent colour appears; from then on
	// transparentColor stays null.
	if (!hasPartialAlpha) {
	    if (color.getAlpha() == 0) {
		if (transparentColor == null) {
		    transparentColor = color;
		}
	    }
	    else if (color.getAlpha() < 255) {
		hasPartialAlpha = true;
		transparentColor = null;
	    }
	}
	if (grayscale && (color.getRed() != color.getGreen() || color.getRed() != color.getBlue() || color.getGreen() != color.getBlue())) {
	    grayscale = false;
	}
	palette.add(color);
	// Reaching 257 distinct colours clears fitsPalette for good.
	if (fitsPalette && palette.size() > 256) {
	    fitsPalette = false;
	}
    }

    private Color findUnusedColor(Set palette) {
	int[] red = shuffledRange();
	int[] green = shuffledRange();
	int[] blue = shuffledRange();
	for (int rInc = 0; rInc <= 255; rInc++) {
	    for (int gInc = 0; gInc <= 255; gInc++) {
		for (int bInc = 0; bInc <= 255; bInc++) {
		    Color transparentColor = new Color(red[rInc], green[gInc], blue[bInc]);
		    if (!palette.contains(transparentColor)) {
			return transparentColor;
		    }
		}
	    }
	}
	//If this code is reached then all colors are in use.
	return Color.BLACK;
    }

    private int[] shuffledRange() {
	int[] range = new int[256];
	for (int i = 0; i < range.length; i++) {
	    range[i] = i;
	}
	for (int i = 0; i < range.length; i++) {
	    // Fisher-Yates shuffle: slot i swaps with a random slot from i to 255.
	    int j = i + random.nextInt(range.length - i);
	    int buffer = range[i];
	    range[i] = range[j];
	    range[j] = buffer;
	}
	return range;
    }

}
