// Stand-in for the Bukkit API's org.bukkit.event.inventory.InventoryClickEvent: only the members this plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * The server passes the clicked slot's item and the cursor, and applies what listeners set unless
 * cancelled.
 */
public class InventoryClickEvent extends InventoryInteractEvent {
    private static final HandlerList handlers = new HandlerList();
    private final Inventory clickedInventory;
    private final SlotType slotType;
    private final int rawSlot;
    private final int slot;
    private final ClickType click;
    private final InventoryAction action;
    private final int hotbarButton;
    private ItemStack currentItem;
    private ItemStack cursor;

    public InventoryClickEvent(InventoryView view, Inventory clickedInventory, SlotType slotType, int rawSlot,
            int slot, ClickType click, InventoryAction action, int hotbarButton, ItemStack currentItem,
            ItemStack cursor) {
        super(view);
        this.clickedInventory = clickedInventory;
        this.slotType = slotType;
        this.rawSlot = rawSlot;
        this.slot = slot;
        this.click = click;
        this.action = action;
        this.hotbarButton = hotbarButton;
        this.currentItem = currentItem;
        this.cursor = cursor;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public SlotType getSlotType() {
        return slotType;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public int getSlot() {
        return slot;
    }

    public ClickType getClick() {
        return click;
    }

    public InventoryAction getAction() {
        return action;
    }

    public int getHotbarButton() {
        return hotbarButton;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }

    /**
     * Only this field changes in this stub; Bukkit writes the item into the view's slot at the raw
     * slot, unless the slot type is OUTSIDE.
     */
    public void setCurrentItem(ItemStack currentItem) {
        this.currentItem = currentItem;
    }

    public ItemStack getCursor() {
        return cursor;
    }

    /**
     * Stored only in this field here, while Bukkit sets the view's cursor.
     */
    public void setCursor(ItemStack cursor) {
        this.cursor = cursor;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
