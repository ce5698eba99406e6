// Stand-in for the Bukkit API's org.bukkit.entity.HumanEntity: only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity, InventoryHolder {
    @Override
    PlayerInventory getInventory();
    InventoryView getOpenInventory();
    InventoryView openInventory(Inventory inventory);

    InventoryView openMerchant(org.bukkit.inventory.Merchant merchant, boolean force);
    void closeInventory();
    ItemStack getItemOnCursor();
    void setItemOnCursor(ItemStack item);
    GameMode getGameMode();
    void setGameMode(GameMode mode);

    default ItemStack getItemInHand() { return getInventory().getItemInMainHand(); }
    default void setItemInHand(ItemStack item) { getInventory().setItemInMainHand(item); }
}
