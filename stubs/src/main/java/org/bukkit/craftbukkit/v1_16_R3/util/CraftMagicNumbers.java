// Stand-in for CraftBukkit v1_16_R3's CraftMagicNumbers: compile-only (the stand-in server runs v1_20_R3); only the members the plug-in calls.
package org.bukkit.craftbukkit.v1_16_R3.util;

import net.minecraft.server.v1_16_R3.Block;
import net.minecraft.server.v1_16_R3.Item;
import org.bukkit.Material;

public final class CraftMagicNumbers {

    private CraftMagicNumbers() {
    }

    public static Block getBlock(Material material) {
        return null;
    }

    public static Item getItem(Material material) {
        return null;
    }
}
