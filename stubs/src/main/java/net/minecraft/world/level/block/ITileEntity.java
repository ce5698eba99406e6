// Stand-in for Minecraft's net.minecraft.world.level.block.ITileEntity (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.block;

public interface ITileEntity {
}
