package torsatec.images.png;

/**
 * The four type bytes of a PNG chunk.
 */
public class ChunkType
{
    public byte[] bytes;

    public ChunkType(byte[] bytes)
    {
        this.bytes = bytes;
    }
}
