// Stand-in for Minecraft's net.minecraft.world.level.block.entity.TileEntity (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.block.entity;

public class TileEntity {
}
