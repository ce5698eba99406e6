// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.WorldServer (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class WorldServer extends World {
    public BlockPosition getHighestBlockYAt(HeightMap.Type type, BlockPosition position) {
        return null;
    }

    public Chunk getChunkAt(int x, int z) {
        return null;
    }

    public ChunkProviderServer getChunkProvider() {
        return null;
    }

    public TickList<FluidType> getFluidTickList() {
        return null;
    }
}
