// Stand-in for Minecraft's net.minecraft.server.level.WorldServer (Spigot names): only the members this plug-in calls.
package net.minecraft.server.level;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPosition;
import net.minecraft.core.particles.ParticleParam;
import net.minecraft.world.level.World;
import net.minecraft.world.level.chunk.Chunk;

public class WorldServer extends World {
    public boolean captureBlockStates;
    public boolean captureTreeGeneration;
    public Map<BlockPosition, org.bukkit.block.BlockState> capturedBlockStates = new LinkedHashMap<>();
    public Chunk getChunkAt(int x, int z) {
        return null;
    }
    public ChunkProviderServer getChunkProvider() {
        return null;
    }
    public ChunkProviderServer k() {
        return null;
    }
    public boolean q(BlockPosition pos) {
        return false;
    }
    /** A chunk that holds no Minecraft block states (the stand-in world keeps Bukkit blocks only). */
    public Chunk d(int x, int z) {
        return new Chunk();
    }
    public WorldServer getMinecraftWorld() { return this; }
    public <T extends ParticleParam> int a(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }
}
