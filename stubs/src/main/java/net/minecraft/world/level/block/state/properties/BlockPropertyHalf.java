// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BlockPropertyHalf (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.block.state.properties;

public enum BlockPropertyHalf {
    a, b
}
