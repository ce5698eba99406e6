// Stand-in for the Bukkit API's org.bukkit.block.BlockState: a snapshot of a block that can be written back with update.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface BlockState {
    Block getBlock();
    Material getType();
    void setType(Material type);
    BlockData getBlockData();
    void setBlockData(BlockData data);
    boolean update(boolean force, boolean applyPhysics);

    default World getWorld() { return getBlock().getWorld(); }
    default int getX() { return getBlock().getX(); }
    default int getY() { return getBlock().getY(); }
    default int getZ() { return getBlock().getZ(); }
    default Location getLocation() { return getBlock().getLocation(); }
    default boolean update() { return update(false, true); }
    default boolean update(boolean force) { return update(force, true); }
}
