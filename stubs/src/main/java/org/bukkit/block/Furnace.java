// Stand-in for the Bukkit API's org.bukkit.block.Furnace.
package org.bukkit.block;

import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.InventoryHolder;

public interface Furnace extends TileState, InventoryHolder {
    @Override
    FurnaceInventory getInventory();
    short getCookTime();
    void setCookTime(short ticks);
    int getCookTimeTotal();
    void setCookTimeTotal(int ticks);
}
