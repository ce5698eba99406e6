// Stand-in for Minecraft's net.minecraft.world.level.block.BlockFacingHorizontal (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.block;

import net.minecraft.core.EnumDirection;
import net.minecraft.world.level.block.state.properties.IBlockState;

public class BlockFacingHorizontal extends Block {
    public static IBlockState<EnumDirection> aC;
}
