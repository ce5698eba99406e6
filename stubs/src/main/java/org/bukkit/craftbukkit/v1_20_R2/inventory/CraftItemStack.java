// Stand-in for CraftBukkit v1_20_R2's CraftItemStack: compile-only (the stand-in server runs v1_20_R3); only the members the plug-in calls.
package org.bukkit.craftbukkit.v1_20_R2.inventory;

import net.minecraft.world.item.ItemStack;

public abstract class CraftItemStack extends org.bukkit.inventory.ItemStack {

    public static ItemStack asNMSCopy(org.bukkit.inventory.ItemStack original) {
        return null;
    }
}
