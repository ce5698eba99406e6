// Stand-in for CraftBukkit v1_20_R1's CraftFurnace: compile-only (the stand-in server runs v1_20_R3); only the members the plug-in calls.
package org.bukkit.craftbukkit.v1_20_R1.block;

import net.minecraft.world.level.block.entity.TileEntityFurnace;
import org.bukkit.block.Furnace;

public abstract class CraftFurnace implements Furnace {

    public abstract TileEntityFurnace getTileEntity();
}
