/*
 * Exposes one static PixelBuffer, created at class load, for shared reuse.
 */
package torsatec.images.pixels;

/**
 * Shared pixel buffer.
 */
public class SharedBuffers {
	public static PixelBuffer buffer = new PixelBuffer();	
	
	static {
		new PixelBuffer();
	}
}
