// Stand-in for CraftBukkit v1_20_R3's CraftChunk: a 16x16 column of its world, loaded once asked for.
package org.bukkit.craftbukkit.v1_20_R3;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.Entity;

public class CraftChunk implements Chunk {
    private final CraftWorld world;
    private final int x;
    private final int z;

    public CraftChunk(CraftWorld world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Entity[] getEntities() {
        return world.getEntities().stream().filter(e -> {
            int bx = e.getLocation().getBlockX() >> 4, bz = e.getLocation().getBlockZ() >> 4;
            return bx == x && bz == z;
        }).toArray(Entity[]::new);
    }

    @Override
    public boolean isLoaded() {
        // Always true in this stub, unlike CraftBukkit, which reports whether its world has the
        // chunk loaded.
        return true;
    }
}
