// Stand-in for CraftBukkit v1_20_R2's CraftBlock: compile-only (the stand-in server runs v1_20_R3); only the members the plug-in calls.
package org.bukkit.craftbukkit.v1_20_R2.block;

import net.minecraft.world.level.block.state.IBlockData;
import org.bukkit.block.Block;

public abstract class CraftBlock implements Block {

    public abstract IBlockData getNMS();
}
