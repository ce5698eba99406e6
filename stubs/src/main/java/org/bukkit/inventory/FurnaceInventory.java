// Stand-in for the Bukkit API's org.bukkit.inventory.FurnaceInventory: smelting, fuel and result slots.
package org.bukkit.inventory;

import org.bukkit.block.Furnace;

public interface FurnaceInventory extends Inventory {
    ItemStack getSmelting();
    void setSmelting(ItemStack item);
    ItemStack getFuel();
    void setFuel(ItemStack item);
    ItemStack getResult();
    void setResult(ItemStack item);

    @Override
    Furnace getHolder();
}
