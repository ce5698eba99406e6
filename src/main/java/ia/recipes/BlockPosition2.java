package ia.recipes;

/**
 * A block position (or a chunk position with y 0).
 */
public class BlockPosition2 {
    public final int x;
    public final int y;
    public final int z;

    public BlockPosition2(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
