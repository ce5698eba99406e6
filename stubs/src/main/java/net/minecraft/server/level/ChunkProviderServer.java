// Stand-in for Minecraft's net.minecraft.server.level.ChunkProviderServer (Spigot names): only the members this plug-in calls.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.IChunkProvider;

public class ChunkProviderServer extends IChunkProvider {
    public PlayerChunkMap a;
    public ChunkGenerator getChunkGenerator() {
        return null;
    }
    public ChunkGenerator g() {
        return null;
    }
}
