// Stand-in for Minecraft's net.minecraft.world.level.block.BlockNote (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IBlockState;

public class BlockNote extends Block {
    public static IBlockState<Integer> c;
    public static IBlockState<Integer> d;
    public static float b(int note) {
        return 0.0F;
    }
}
