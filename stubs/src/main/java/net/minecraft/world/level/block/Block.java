// Stand-in for Minecraft's net.minecraft.world.level.block.Block (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.block;

import net.minecraft.world.item.context.BlockActionContext;
import net.minecraft.world.level.block.state.IBlockData;

public class Block {
    /** The default state (getBlockData, m, n, o are its names across versions). */
    private final IBlockData defaultState = new IBlockData();

    public IBlockData getBlockData() {
        return defaultState;
    }
    public IBlockData m() {
        return defaultState;
    }
    public IBlockData n() {
        return defaultState;
    }
    public IBlockData o() {
        return defaultState;
    }
    public IBlockData a(BlockActionContext context) {
        return null;
    }
}
