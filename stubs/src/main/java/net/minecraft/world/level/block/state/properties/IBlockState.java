// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.IBlockState (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.block.state.properties;

public class IBlockState<T> {
}
