/*
 * Holds a reusable int pixel array of 4096 entries at first; ensurePixels swaps in a larger,
 * uncopied array when one is needed and never shrinks it.
 */
package torsatec.images.pixels;

public class PixelBuffer {

    public int[] pixels = new int[64 * 64];

    PixelBuffer() {

    }
    
    public int[] ensurePixels(int size) {
    	if (pixels.length < size) {
    		//allocate bigger buffer
    		pixels = new int[size];
    	}
    	return pixels;
    }
}
