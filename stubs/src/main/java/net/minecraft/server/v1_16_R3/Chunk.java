// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.Chunk (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

/** Block storage needs a live server: reads return null and writes report no previous state. */
public class Chunk {
    public World world;

    public World getWorld() {
        return world;
    }

    public IBlockData getType(BlockPosition position) {
        return null;
    }

    public IBlockData setType(BlockPosition position, IBlockData data, boolean moved, boolean doPlace) {
        return null;
    }
}
