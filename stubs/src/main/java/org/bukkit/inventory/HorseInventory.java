// Stand-in for the Bukkit API's org.bukkit.inventory.HorseInventory.
package org.bukkit.inventory;

public interface HorseInventory extends Inventory {
    ItemStack getArmor();
}
