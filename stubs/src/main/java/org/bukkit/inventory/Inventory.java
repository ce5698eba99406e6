// Stand-in for the Bukkit API's org.bukkit.inventory.Inventory: only the members this plug-in calls.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public interface Inventory extends Iterable<ItemStack> {
    int getSize();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    ItemStack[] getContents();
    void setContents(ItemStack[] items);
    ItemStack[] getStorageContents();
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    HashMap<Integer, ItemStack> removeItem(ItemStack... items);
    int first(ItemStack item);
    int first(Material material);
    int firstEmpty();
    boolean contains(Material material);
    boolean isEmpty();
    void clear();
    void clear(int index);
    InventoryType getType();
    InventoryHolder getHolder();
    List<HumanEntity> getViewers();
    Location getLocation();

    /** True when a slot holds a stack equal to item (type, meta and amount). */
    default boolean contains(ItemStack item) {
        for (ItemStack s : getContents()) {
            if (item != null && item.equals(s)) {
                return true;
            }
        }
        return false;
    }
}
