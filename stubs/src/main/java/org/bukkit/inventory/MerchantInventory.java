// Stand-in for the Bukkit API's org.bukkit.inventory.MerchantInventory.
package org.bukkit.inventory;

public interface MerchantInventory extends Inventory {
    MerchantRecipe getSelectedRecipe();
}
