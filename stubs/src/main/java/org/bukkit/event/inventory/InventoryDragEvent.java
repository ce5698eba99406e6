// Stand-in for the Bukkit API's org.bukkit.event.inventory.InventoryDragEvent: only the members this plug-in calls.
package org.bukkit.event.inventory;

import java.util.Map;
import java.util.Set;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * newItems maps each dragged raw slot to its new item; inventorySlots holds the same slots numbered
 * within their inventory, in the same order.
 */
public class InventoryDragEvent extends InventoryInteractEvent {
    private static final HandlerList handlers = new HandlerList();
    private final ItemStack oldCursor;
    private final Map<Integer, ItemStack> newItems;
    private final Set<Integer> inventorySlots;

    public InventoryDragEvent(InventoryView view, ItemStack oldCursor, Map<Integer, ItemStack> newItems,
            Set<Integer> inventorySlots) {
        super(view);
        this.oldCursor = oldCursor;
        this.newItems = newItems;
        this.inventorySlots = inventorySlots;
    }

    public ItemStack getOldCursor() {
        return oldCursor;
    }

    public Map<Integer, ItemStack> getNewItems() {
        return newItems;
    }

    public Set<Integer> getInventorySlots() {
        return inventorySlots;
    }

    public Set<Integer> getRawSlots() {
        return newItems.keySet();
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
