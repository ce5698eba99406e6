// Stand-in for CraftBukkit v1_16_R3's CraftBlockData: compile-only (the stand-in server runs v1_20_R3); only the members the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R3.block.data;

import net.minecraft.server.v1_16_R3.IBlockData;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public abstract class CraftBlockData implements BlockData {

    /** Parses a state string such as "[up=true]" for the material; nothing to parse with here. */
    public static CraftBlockData newData(Material material, String data) {
        return null;
    }

    public abstract IBlockData getState();

    @Override
    public abstract CraftBlockData clone();
}
