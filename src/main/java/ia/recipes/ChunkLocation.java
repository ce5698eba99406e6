package ia.recipes;

/**
 * Byte range of one chunk; offset counts from the data start, not from file start.
 */
public class ChunkLocation {
    /** offset in the data file */
    public final int offset;
    public final int length;

    public ChunkLocation(int offset, int length) {
        this.offset = offset;
        this.length = length;
    }
}
