// Stand-in for the Bukkit API's org.bukkit.event.inventory.FurnaceStartSmeltEvent: only the members this plug-in calls.
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.inventory.ItemStack;

public class FurnaceStartSmeltEvent extends BlockEvent {
    private static final HandlerList handlers = new HandlerList();
    private final ItemStack source;
    private int totalCookTime;

    public FurnaceStartSmeltEvent(Block block, ItemStack source, int totalCookTime) {
        super(block);
        this.source = source;
        this.totalCookTime = totalCookTime;
    }

    public ItemStack getSource() {
        return source;
    }

    public int getTotalCookTime() {
        return totalCookTime;
    }

    public void setTotalCookTime(int totalCookTime) {
        this.totalCookTime = totalCookTime;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
