package ia.recipes;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Drops and area lookups around a location.
 */
public final class ChunkUtil {

    /**
     * Drops the item at the centre of the block of the location.
     */
    public static void dropItem(Location location, ItemStack item) {
        location.getWorld().dropItem(location.getBlock().getLocation().add(0.5, 0.5, 0.5), item);
    }

    /**
     * Drops one item of the custom block.
     */
    public static void dropBlock(Location location, CustomItem blockItem) {
        dropItem(location, blockItem.toItemStack());
    }

    /**
     * The chunks in a square of radius chunks around the chunk of the location.
     */
    public static List<Chunk> getNearbyChunks(Location location, int radius) {
        List<Chunk> chunks = new ArrayList<>();
        World world = location.getWorld();
        int cx = location.getBlockX() >> 4, cz = location.getBlockZ() >> 4;
        for (int x = -radius; x <= radius; x++)
            for (int z = -radius; z <= radius; z++)
                chunks.add(world.getChunkAt(cx + x, cz + z));
        return chunks;
    }

    /**
     * The block positions within radius horizontally and height vertically of the location.
     */
    public static List<Vector> getBlockVectorsAround(Location location, int radius, int height) {
        List<Vector> vectors = new ArrayList<>();
        for (int x = -radius; x <= radius; x++)
            for (int y = -height; y <= height; y++)
                for (int z = -radius; z <= radius; z++)
                    vectors.add(new Vector(location.getBlockX() + x, location.getBlockY() + y, location.getBlockZ() + z));
        return vectors;
    }

    public static boolean isBiomeName(String name) {
        return EnumLookup.exists(name, Biome.class);
    }
}
