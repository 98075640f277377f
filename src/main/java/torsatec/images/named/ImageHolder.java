package torsatec.images.named;

import torsatec.images.PixelImage;

/**
 * Holds a single shared image.
 * 
 */
public class ImageHolder {
	
	/**
	 * Null until ImageRegistry.registerAll stores the "EXPLODE" image here.
	 */
	public static PixelImage explosionImage;
}
