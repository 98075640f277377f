/*
 * Gives fixed answers to callers: no background, colour type 0, and white with zero alpha for
 * missing pixels. A static block builds a fixed set of ChunkType objects from byte tables, keeping
 * only the one returned by getIdatType.
 */
package torsatec.images.png;

import java.awt.Color;
import java.io.IOException;

public class PngSource {

    /**
     * Color equality includes alpha, so this value differs from opaque white.
     */
    private static final Color TRANSPARENT = new Color(255,255,255,0);

    private static final ChunkType idatType;

    static {
	new ChunkType(new byte[] {(byte)0x89,0x50,0x4E,0x47,0x0D,0x0A,0x1A,0x0A});
	new ChunkType(new byte[] {73,72,68,82});
	new ChunkType(new byte[] {116,73,77,69});
	new ChunkType(new byte[] {116,69,88,116});
	new ChunkType(new byte[] {122,84,88,116});
	new ChunkType(new byte[] {103,65,77,65});
	new ChunkType(new byte[] {80,76,84,69});
	new ChunkType(new byte[] {116,82,78,83});
	new ChunkType(new byte[] {98,75,71,68});
	idatType = new ChunkType(new byte[] {73,68,65,84});
	new ChunkType(new byte[] {73,69,78,68});
    }

    public void writeData(byte[] result, byte[] dataBytes) throws IOException {
    }

    protected static Color getTransparent() {
	return TRANSPARENT;
    }

    public int getColorType() {
	return 0;
    }

    public Color getBackground() {
	return null;
    }

    public static ChunkType getIdatType() {
	return idatType;
    }

}
