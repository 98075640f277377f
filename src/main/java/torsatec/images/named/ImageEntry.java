/*
 * Pairs a registry name with a PixelImage, either loaded at construction from a file path through
 * ImageCache or supplied ready-made; both paths store through setValues.
 */
package torsatec.images.named;

import torsatec.images.ImageCache;
import torsatec.images.PixelImage;

public class ImageEntry {
	
	public String name;
	public PixelImage image;
	
	ImageEntry(String name, String fileName) {
		loadImage(name, fileName);
	}
	
	void loadImage(String name, String fileName) {
		PixelImage theImage = ImageCache.loadImage(fileName);
		setValues(name, theImage);
	}
	
	ImageEntry(String name, PixelImage image) {
		setValues(name, image);
	}
	
	void setValues(String name, PixelImage image) {
		this.name = name;
		this.image = image;
	}
}
