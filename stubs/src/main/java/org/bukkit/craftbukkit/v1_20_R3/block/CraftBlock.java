// Stand-in for CraftBukkit v1_20_R3's CraftBlock: a position in a CraftWorld; type and data are read from and written to the world's map.
package org.bukkit.craftbukkit.v1_20_R3.block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.level.block.state.IBlockData;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_20_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R3.block.data.CraftBlockData;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

/** Physics is never applied on the stand-in server. */
public class CraftBlock implements Block {
    private final CraftWorld world;
    private final int x;
    private final int y;
    private final int z;

    public CraftBlock(CraftWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public IBlockData getNMS() {
        return world.getBlockData(x, y, z).getState();
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public Material getType() {
        return world.getBlockData(x, y, z).getMaterial();
    }

    @Override
    public void setType(Material type, boolean applyPhysics) {
        world.setBlockData(x, y, z, CraftBlockData.newData(type, null));
    }

    @Override
    public BlockData getBlockData() {
        return world.getBlockData(x, y, z);
    }

    @Override
    public void setBlockData(BlockData data, boolean applyPhysics) {
        world.setBlockData(x, y, z, (CraftBlockData) data);
    }

    @Override
    public BlockState getState() {
        return world.getTileState(x, y, z);
    }

    @Override
    public Biome getBiome() {
        // Always plains, whatever the world; CraftBukkit reads the biome stored at this position.
        return Biome.PLAINS;
    }

    /** The full cube for a solid block, an empty box at the corner otherwise. */
    @Override
    public BoundingBox getBoundingBox() {
        int s = getType().isSolid() ? 1 : 0;
        return new BoundingBox(x, y, z, x + s, y + s, z + s);
    }

    /** The block's own item, when it has one. */
    @Override
    public Collection<ItemStack> getDrops(ItemStack tool) {
        // The tool is ignored and a block drops only itself; CraftBukkit rolls the block's loot
        // table for that tool, so stone gives cobblestone and a bare hand on ore gives nothing.
        List<ItemStack> drops = new ArrayList<>();
        if (getType().isItem()) {
            drops.add(new ItemStack(getType()));
        }
        return drops;
    }

    /** Drops the block's items where it stood and leaves air. */
    @Override
    public boolean breakNaturally() {
        if (getType().isAir()) {
            return false;
        }
        Collection<ItemStack> drops = getDrops();
        setType(Material.AIR);
        drops.forEach(i -> world.dropItem(getLocation().add(0.5, 0.5, 0.5), i));
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftBlock b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return ((y * 31 + x) * 31 + z) * 31 + world.hashCode();
    }

    @Override
    public String toString() {
        return "CraftBlock{" + world.getName() + " " + x + "," + y + "," + z + " " + getType() + "}";
    }
}
