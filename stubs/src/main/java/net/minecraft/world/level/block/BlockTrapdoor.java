// Stand-in for Minecraft's net.minecraft.world.level.block.BlockTrapdoor (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockPropertyHalf;
import net.minecraft.world.level.block.state.properties.IBlockState;

public class BlockTrapdoor extends Block {
    public static IBlockState<BlockPropertyHalf> b;
}
