// Stand-in for Minecraft's net.minecraft.world.level.block.entity.TileEntityFurnace (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.block.entity;

public class TileEntityFurnace extends TileEntity {
}
