package ia.recipes;

import org.bukkit.Location;
import org.bukkit.block.Block;

/**
 * Custom biomes of the liquid datapacks (their colours tint the water); one implementation per
 * server version.
 */
public interface BiomeApi {

    /**
     * Gives the block the custom biome namespace:id.
     */
    void setBiome(Block block, String namespace, String id);

    /**
     * Like setBiome; refresh resends the chunk to the players.
     */
    void setBiomeAt(Location location, String namespace, String id, boolean refresh);

    /**
     * The namespaced id of the custom biome at the block, or null.
     */
    String getNamespacedIdAt(Block block);

    /**
     * The server's biome registered as namespace:id, or null if the datapack is not loaded.
     */
    Object lookup(String namespace, String id);
}
