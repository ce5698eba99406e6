// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.WorldServer (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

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
}
