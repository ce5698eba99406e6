// Stand-in for CraftBukkit v1_20_R3's CraftItemStack: conversions between Bukkit and Minecraft item stacks.
package org.bukkit.craftbukkit.v1_20_R3.inventory;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_20_R3.util.CraftMagicNumbers;
import org.bukkit.inventory.ItemStack;

/**
 * A Minecraft stack made by asNMSCopy remembers (weakly, by identity) a copy of the Bukkit stack it came from,
 * so converting it back gives that stack's type, amount, meta and tag map; any other Minecraft stack converts to
 * one item of its material.
 */
public final class CraftItemStack extends ItemStack {
    private static final Map<net.minecraft.world.item.ItemStack, ItemStack> ORIGINS =
            Collections.synchronizedMap(new WeakHashMap<>());
    private final net.minecraft.world.item.ItemStack handle;

    private CraftItemStack(net.minecraft.world.item.ItemStack handle, ItemStack from) {
        super(from);
        this.handle = handle;
    }

    public net.minecraft.world.item.ItemStack getHandle() {
        return handle;
    }

    public static net.minecraft.world.item.ItemStack asNMSCopy(ItemStack original) {
        ItemStack from = original == null ? new ItemStack(Material.AIR, 0) : original;
        net.minecraft.world.item.ItemStack nms =
                new net.minecraft.world.item.ItemStack(CraftMagicNumbers.getItem(from.getType()), from.getAmount());
        ORIGINS.put(nms, from.clone());
        return nms;
    }

    public static ItemStack asBukkitCopy(net.minecraft.world.item.ItemStack original) {
        return origin(original).clone();
    }

    public static CraftItemStack asCraftMirror(net.minecraft.world.item.ItemStack original) {
        return new CraftItemStack(original, origin(original));
    }

    private static ItemStack origin(net.minecraft.world.item.ItemStack nms) {
        ItemStack from = nms == null ? null : ORIGINS.get(nms);
        return from != null ? from : new ItemStack(nms == null ? Material.AIR : CraftMagicNumbers.getMaterial(nms.d()));
    }
}
