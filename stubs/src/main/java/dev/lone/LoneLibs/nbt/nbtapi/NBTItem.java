// Stand-in for LoneLibs' NBT-API copy dev.lone.LoneLibs.nbt.nbtapi.NBTItem: reads and writes an item's NBT tag in place.
package dev.lone.LoneLibs.nbt.nbtapi;

import org.bukkit.inventory.ItemStack;

public class NBTItem extends NBTCompound {
    private final ItemStack item;

    public NBTItem(ItemStack item) {
        super(item.getNbtTag());
        this.item = item;
    }

    public boolean hasNBTData() {
        return !item.getNbtTag().isEmpty();
    }
}
