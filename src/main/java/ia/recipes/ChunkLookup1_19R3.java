package ia.recipes;

import net.minecraft.world.level.chunk.Chunk;

import org.bukkit.craftbukkit.v1_19_R3.CraftWorld;

/**
 * Finds the server chunk behind a Bukkit chunk on 1.19 R3.
 */
final class ChunkLookup1_19R3 {

    static Chunk getNmsChunk(org.bukkit.Chunk chunk) {
        return ((CraftWorld) chunk.getWorld()).getHandle().d(chunk.getX(), chunk.getZ());
    }
}
