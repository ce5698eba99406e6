package ia.recipes;

import net.minecraft.world.level.chunk.Chunk;

import org.bukkit.craftbukkit.v1_20_R3.CraftWorld;

/**
 * Finds the server chunk behind a Bukkit chunk on 1.20 R3.
 */
final class ChunkAdapter {

    static Chunk getHandle(org.bukkit.Chunk chunk) {
        return ((CraftWorld) chunk.getWorld()).getHandle().d(chunk.getX(), chunk.getZ());
    }
}
