// Stand-in for the Bukkit API's org.bukkit.Chunk: only the members this plug-in calls.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public interface Chunk {
    int getX();
    int getZ();
    World getWorld();
    Entity[] getEntities();
    boolean isLoaded();

    /** x and z are 0-15 inside the chunk. */
    default Block getBlock(int x, int y, int z) { return getWorld().getBlockAt((getX() << 4) + x, y, (getZ() << 4) + z); }
}
