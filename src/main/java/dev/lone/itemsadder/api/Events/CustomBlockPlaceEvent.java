/*
 * Event object fired before a custom block is placed. It keeps the player, the target block and
 * the BlockItem to be placed, plus a cancelled flag that starts false.
 */
package dev.lone.itemsadder.api.Events;

import ia.recipes.BlockItem;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Fired before a player places a custom block. Cancelling it stops the placement.
 */
public class CustomBlockPlaceEvent extends PlayerEvent implements Cancellable
{
    /**
     * Shared by all instances and returned by both getHandlers and the static getHandlerList,
     * which Bukkit uses to find this event's listeners.
     */
    private static final HandlerList handlers = new HandlerList();
    private final Block block;
    private final BlockItem blockItem;
    private boolean cancelled;

    public CustomBlockPlaceEvent(Player player, Block block, BlockItem blockItem, boolean canBuild, Block placedAgainst, BlockState replacedState, ItemStack itemInHand)
    {
        super(player);
        this.block = block;
        this.blockItem = blockItem;
    }

    /**
     * Read from blockItem on each call, not cached; a null blockItem fails here.
     */
    public String getNamespacedID()
    {
        return blockItem.getNamespacedID();
    }

    public Block getBlock()
    {
        return block;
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
