// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.BlockPosition (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

/**
 * Lacks equals and hashCode, so positions compare by identity; Minecraft compares coordinates.
 */
public class BlockPosition {
    protected int x, y, z;

    public BlockPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPosition(double x, double y, double z) {
        this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public static class MutableBlockPosition extends BlockPosition {
        public MutableBlockPosition() {
            super(0, 0, 0);
        }

        public MutableBlockPosition d(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }
    }
}
