// Stand-in for Minecraft's net.minecraft.world.level.block.Block (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.block;

import net.minecraft.world.item.context.BlockActionContext;
import net.minecraft.world.level.block.state.IBlockData;

public class Block {
    public IBlockData getBlockData() {
        return null;
    }
    public IBlockData m() {
        return null;
    }
    public IBlockData n() {
        return null;
    }
    public IBlockData o() {
        return null;
    }
    public IBlockData a(BlockActionContext context) {
        return null;
    }
}
