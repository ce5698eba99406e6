// Stand-in for Minecraft's net.minecraft.world.level.block.entity.TileEntitySign (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.block.entity;

public class TileEntitySign extends TileEntity {
}
