// Stand-in for CraftBukkit v1_20_R3's CraftBlockState: a copy of a block's data that update() writes back.
package org.bukkit.craftbukkit.v1_20_R3.block;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_20_R3.block.data.CraftBlockData;

public class CraftBlockState implements BlockState {
    private final Block block;
    private CraftBlockData data;

    public CraftBlockState(Block block) {
        this.block = block;
        this.data = (CraftBlockData) block.getBlockData();
    }

    @Override
    public Block getBlock() {
        return block;
    }

    @Override
    public Material getType() {
        return data.getMaterial();
    }

    @Override
    public void setType(Material type) {
        data = CraftBlockData.newData(type, null);
    }

    @Override
    public BlockData getBlockData() {
        return data.clone();
    }

    @Override
    public void setBlockData(BlockData data) {
        this.data = (CraftBlockData) data.clone();
    }

    /** Writes the data back; without force only while the block still has the state's type. */
    @Override
    public boolean update(boolean force, boolean applyPhysics) {
        if (!force && block.getType() != data.getMaterial()) {
            return false;
        }
        block.setBlockData(data, applyPhysics);
        return true;
    }
}
