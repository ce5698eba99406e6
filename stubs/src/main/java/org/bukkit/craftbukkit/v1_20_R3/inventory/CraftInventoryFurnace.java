// Stand-in for CraftBukkit v1_20_R3's CraftInventoryFurnace: slot 0 smelting, 1 fuel, 2 result.
package org.bukkit.craftbukkit.v1_20_R3.inventory;

import org.bukkit.block.Furnace;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.ItemStack;

public class CraftInventoryFurnace extends CraftInventory implements FurnaceInventory {
    public CraftInventoryFurnace(Furnace holder, InventoryType type, String title) {
        super(holder, type, 3, title);
    }

    @Override
    public ItemStack getSmelting() {
        return items[0];
    }

    @Override
    public void setSmelting(ItemStack item) {
        setItem(0, item);
    }

    @Override
    public ItemStack getFuel() {
        return items[1];
    }

    @Override
    public void setFuel(ItemStack item) {
        setItem(1, item);
    }

    @Override
    public ItemStack getResult() {
        return items[2];
    }

    @Override
    public void setResult(ItemStack item) {
        setItem(2, item);
    }

    @Override
    public Furnace getHolder() {
        return (Furnace) super.getHolder();
    }
}
