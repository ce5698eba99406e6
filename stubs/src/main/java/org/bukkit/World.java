// Stand-in for the Bukkit API's org.bukkit.World: only the members this plug-in calls.
package org.bukkit;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();
    UUID getUID();
    File getWorldFolder();
    int getMinHeight();
    int getMaxHeight();
    int getViewDistance();
    Block getBlockAt(int x, int y, int z);
    Chunk getChunkAt(int x, int z);
    List<Entity> getEntities();
    List<Player> getPlayers();
    Entity getEntity(UUID id);
    List<BlockPopulator> getPopulators();
    <T extends Entity> T spawn(Location loc, Class<T> type, Consumer<? super T> init);
    Item dropItem(Location loc, ItemStack item);
    <T> void playEffect(Location loc, Effect effect, T data);
    void playSound(Location loc, Sound sound, float volume, float pitch);
    boolean createExplosion(Location loc, float power, boolean setFire, boolean breakBlocks, Entity source);
    <T> void spawnParticle(Particle particle, Location loc, int count, double dx, double dy, double dz, double extra,
            T data);

    default Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }
    /**
     * Always true in this stub; Bukkit reports whether that chunk is actually loaded.
     */
    default boolean isChunkLoaded(int x, int z) { return true; }
    default Chunk getChunkAt(Location l) { return getChunkAt(l.getBlockX() >> 4, l.getBlockZ() >> 4); }
    default <T extends Entity> T spawn(Location loc, Class<T> type) { return spawn(loc, type, null); }

    default boolean createExplosion(Location loc, float power, boolean setFire, boolean breakBlocks) {
        return createExplosion(loc, power, setFire, breakBlocks, null);
    }

    default void spawnParticle(Particle particle, Location loc, int count) {
        // Passes 0 as the extra value; Bukkit's three-argument form passes 1.
        spawnParticle(particle, loc, count, 0, 0, 0, 0, null);
    }
}
