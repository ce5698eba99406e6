/*
 * Event object raised before furniture placement, holding the player and the ArmorStandUtil to
 * place. No block or location is carried, so listeners learn only who places what.
 */
package dev.lone.itemsadder.api.Events;

import ia.recipes.ArmorStandUtil;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Fired before a player places a furniture. Cancelling it stops the placement.
 */
public class FurniturePlaceEvent extends PlayerEvent implements Cancellable
{
    /**
     * One list for all instances, returned by both getHandlers and the static getHandlerList that
     * Bukkit looks up.
     */
    private static final HandlerList handlers = new HandlerList();
    private final ArmorStandUtil furniture;
    private boolean cancelled;

    public FurniturePlaceEvent(Player player, ArmorStandUtil furniture)
    {
        super(player);
        this.furniture = furniture;
    }

    public String getNamespacedID()
    {
        return furniture.getId();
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
