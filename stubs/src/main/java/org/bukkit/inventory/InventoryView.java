// Stand-in for the Bukkit API's org.bukkit.inventory.InventoryView: the top and bottom inventories a player looks at.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();
    public abstract Inventory getBottomInventory();
    public abstract HumanEntity getPlayer();
    public abstract InventoryType getType();
    public abstract String getTitle();
    public abstract InventoryType.SlotType getSlotType(int rawSlot);

    /** The inventory holding this raw slot, or null when outside both. */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0) {
            return null;
        }
        int top = getTopInventory().getSize();
        return rawSlot < top ? getTopInventory() : rawSlot < top + 36 ? getBottomInventory() : null;
    }

    /** Maps a raw view slot to the index in its own inventory (bottom: 27 storage slots, then the hotbar). */
    public int convertSlot(int rawSlot) {
        int top = getTopInventory().getSize();
        if (rawSlot < top) {
            return rawSlot;
        }
        int slot = rawSlot - top;
        return slot >= 27 ? slot - 27 : slot + 9;
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inv = getInventory(rawSlot);
        return inv == null ? null : inv.getItem(convertSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        Inventory inv = getInventory(rawSlot);
        if (inv != null) {
            inv.setItem(convertSlot(rawSlot), item);
        }
    }

    public ItemStack getCursor() { return getPlayer().getItemOnCursor(); }
    public void setCursor(ItemStack item) { getPlayer().setItemOnCursor(item); }
}
