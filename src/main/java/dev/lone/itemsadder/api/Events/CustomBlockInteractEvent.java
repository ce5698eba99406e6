/*
 * Event object for a click on a placed custom block. It stores the player, the clicked block and
 * the block's BlockItem, and holds a cancelled flag that starts false and is changed only through
 * setCancelled.
 */
package dev.lone.itemsadder.api.Events;

import ia.recipes.BlockItem;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Fired when a player clicks a placed custom block. Cancelling it cancels the click.
 */
public class CustomBlockInteractEvent extends PlayerEvent implements Cancellable
{
    /**
     * This shared list is what Bukkit reaches through the static getHandlerList, so getHandlers
     * and getHandlerList must return the same object.
     */
    private static final HandlerList handlers = new HandlerList();
    private final Block block;
    /**
     * The custom block's item.
     */
    public final BlockItem internal;
    private boolean cancelled;

    public CustomBlockInteractEvent(Player player, Action action, ItemStack item, Block block, BlockFace blockFace, EquipmentSlot hand, BlockItem internal)
    {
        super(player);
        this.block = block;
        this.internal = internal;
    }

    /**
     * internal is a public final field, so listeners may also read the BlockItem directly. A null
     * internal makes this call throw NullPointerException.
     */
    public String getNamespacedID()
    {
        return internal.getNamespacedID();
    }

    public Block getBlockClicked()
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
