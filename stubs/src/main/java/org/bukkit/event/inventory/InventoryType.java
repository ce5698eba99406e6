// Stand-in for the Bukkit API's org.bukkit.event.inventory.InventoryType: the kinds of inventory the plug-in and the server use.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, PLAYER, CRAFTING, CREATIVE, FURNACE, BLAST_FURNACE, SMOKER, ANVIL, MERCHANT;

    /** The kind of slot a click landed on. */
    public enum SlotType {
        RESULT, CRAFTING, FUEL, CONTAINER, QUICKBAR, ARMOR, OUTSIDE
    }
}
