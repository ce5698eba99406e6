// Stand-in for Minecraft's net.minecraft.core.BlockPosition (Spigot names): only the members this plug-in calls.
package net.minecraft.core;

/**
 * Defines no equals or hashCode, unlike Minecraft's, so equal coordinates do not make equal
 * positions.
 */
public class BlockPosition {
    protected int x, y, z;
    public BlockPosition(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public int u() { return x; }
    public int v() { return y; }
    public int w() { return z; }
    public BlockPosition c() { return new BlockPosition(x, y - 1, z); }
    public BlockPosition d() { return new BlockPosition(x, y + 1, z); }
    public BlockPosition a(EnumDirection dir) { return new BlockPosition(x + dir.x, y + dir.y, z + dir.z); }

    public static class MutableBlockPosition extends BlockPosition {
        public MutableBlockPosition() { super(0, 0, 0); }
        public MutableBlockPosition d(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
    }
}
