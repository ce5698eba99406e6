// Stand-in for the Bukkit API's org.bukkit.event.block.FluidLevelChangeEvent: only the members this plug-in calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class FluidLevelChangeEvent extends BlockEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    /**
     * Final here, while Bukkit's version also has setNewData to change the resulting fluid state.
     */
    private final BlockData newData;
    private boolean cancelled;

    public FluidLevelChangeEvent(Block block, BlockData newData) {
        super(block);
        this.newData = newData;
    }

    public BlockData getNewData() {
        return newData;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
