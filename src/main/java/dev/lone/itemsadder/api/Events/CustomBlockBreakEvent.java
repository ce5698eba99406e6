/*
 * Event object holding the breaking player, the world block and its BlockItem. Listeners read
 * these and may set the cancelled flag, which starts false.
 */
package dev.lone.itemsadder.api.Events;

import ia.recipes.BlockItem;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Fired before a player breaks a custom block. Cancelling it keeps the block.
 */
public class CustomBlockBreakEvent extends PlayerEvent implements Cancellable
{
    /**
     * One HandlerList is shared by every instance. Bukkit finds it through the static
     * getHandlerList, so both getters below must return this same list.
     */
    private static final HandlerList handlers = new HandlerList();
    private final Block block;
    private final BlockItem blockItem;
    private boolean cancelled;

    public CustomBlockBreakEvent(Player player, Block block, BlockItem blockItem)
    {
        super(player);
        this.block = block;
        this.blockItem = blockItem;
    }

    /**
     * Delegates to the BlockItem, so a null blockItem passed to the constructor fails here with
     * NullPointerException.
     */
    public String getNamespacedID()
    {
        return blockItem.getNamespacedID();
    }

    public Block getBlock()
    {
        return block;
    }

    public BlockItem getBlockItem()
    {
        return blockItem;
    }

    @Override
    public boolean isCancelled()
    {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel)
    {
        cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers()
    {
        return handlers;
    }

    public static HandlerList getHandlerList()
    {
        return handlers;
    }
}
