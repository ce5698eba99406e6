// Stand-in for the Bukkit API's org.bukkit.inventory.PlayerInventory: only the members this plug-in calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface PlayerInventory extends Inventory, EntityEquipment {
    int getHeldItemSlot();
    void setHeldItemSlot(int slot);
    ItemStack[] getArmorContents();

    @Override
    HumanEntity getHolder();
}
