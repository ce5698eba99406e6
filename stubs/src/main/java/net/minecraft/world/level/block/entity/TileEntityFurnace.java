// Stand-in for Minecraft's net.minecraft.world.level.block.entity.TileEntityFurnace (Spigot names): only the members this plug-in calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.item.crafting.CraftingManager;

public class TileEntityFurnace extends TileEntity {
    private final CraftingManager.a quickCheck = new CraftingManager.a();
}
