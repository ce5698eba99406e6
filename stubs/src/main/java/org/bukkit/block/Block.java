// Stand-in for the Bukkit API's org.bukkit.block.Block: only the members this plug-in calls.
package org.bukkit.block;

import java.util.Collection;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

public interface Block {
    World getWorld();
    int getX();
    int getY();
    int getZ();
    Material getType();
    void setType(Material type, boolean applyPhysics);
    BlockData getBlockData();
    void setBlockData(BlockData data, boolean applyPhysics);
    BlockState getState();
    Biome getBiome();
    BoundingBox getBoundingBox();
    Collection<ItemStack> getDrops(ItemStack tool);
    boolean breakNaturally();

    default void setType(Material type) { setType(type, true); }
    default void setBlockData(BlockData data) { setBlockData(data, true); }
    default Collection<ItemStack> getDrops() { return getDrops(null); }
    default boolean isEmpty() { return getType().isAir(); }
    default boolean isLiquid() { return getType() == Material.WATER || getType() == Material.LAVA; }
    default Location getLocation() { return new Location(getWorld(), getX(), getY(), getZ()); }
    default Chunk getChunk() { return getWorld().getChunkAt(getX() >> 4, getZ() >> 4); }
    default Block getRelative(int dx, int dy, int dz) { return getWorld().getBlockAt(getX() + dx, getY() + dy, getZ() + dz); }
    default Block getRelative(BlockFace f) { return getRelative(f.getModX(), f.getModY(), f.getModZ()); }

    default Block getRelative(BlockFace f, int distance) {
        return getRelative(f.getModX() * distance, f.getModY() * distance, f.getModZ() * distance);
    }
}
