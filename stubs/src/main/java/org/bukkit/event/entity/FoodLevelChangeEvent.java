// Stand-in for the Bukkit API's org.bukkit.event.entity.FoodLevelChangeEvent: only the members this plug-in calls.
package org.bukkit.event.entity;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class FoodLevelChangeEvent extends EntityEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    /**
     * This stub stores the new level but never returns it; the real event returns it from
     * getFoodLevel and lets a listener change it with setFoodLevel.
     */
    private final int foodLevel;
    private final ItemStack item;
    private boolean cancelled;

    public FoodLevelChangeEvent(HumanEntity entity, int foodLevel, ItemStack item) {
        super(entity);
        this.foodLevel = foodLevel;
        this.item = item;
    }

    public FoodLevelChangeEvent(HumanEntity entity, int foodLevel) {
        this(entity, foodLevel, null);
    }

    public ItemStack getItem() {
        return item;
    }

    @Override
    public HumanEntity getEntity() {
        return (HumanEntity) entity;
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
