/*
 * Event object for a right-click on furniture. It keeps the player, the clicked Bukkit entity and
 * the ArmorStandUtil furniture, and a cancelled flag that starts false.
 */
package dev.lone.itemsadder.api.Events;

import ia.recipes.ArmorStandUtil;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Fired when a player right-clicks a placed furniture (its armor stand, item frame or barrier).
 * Cancelling it stops the furniture's interact actions.
 */
public class FurnitureInteractEvent extends PlayerEvent implements Cancellable
{
    /**
     * Shared by every instance; Bukkit reaches it through the static getHandlerList, so both
     * getters return this one list.
     */
    private static final HandlerList handlers = new HandlerList();
    private final Entity bukkitEntity;
    private final ArmorStandUtil furniture;
    private boolean cancelled;

    public FurnitureInteractEvent(Player player, Entity bukkitEntity, ArmorStandUtil furniture)
    {
        super(player);
        this.bukkitEntity = bukkitEntity;
        this.furniture = furniture;
    }

    public Entity getBukkitEntity()
    {
        return bukkitEntity;
    }

    /**
     * Comes from furniture.getId(), the same source FurniturePlaceEvent uses, so both events
     * report the same id for the same furniture.
     */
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
