// Stand-in for Paper's com.destroystokyo.paper.event.block.TNTPrimeEvent: only the members this plug-in calls.
package com.destroystokyo.paper.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockEvent;

public class TNTPrimeEvent extends BlockEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final PrimeReason reason;
    private final Entity primerEntity;
    private boolean cancelled;

    public TNTPrimeEvent(Block block, PrimeReason reason, Entity primerEntity) {
        super(block);
        this.reason = reason;
        this.primerEntity = primerEntity;
    }

    public PrimeReason getReason() {
        return reason;
    }

    public Entity getPrimerEntity() {
        return primerEntity;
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

    /** What lit the TNT. */
    public enum PrimeReason {
        /**
         * Only FIRE is defined here; Paper's enum also has REDSTONE, EXPLOSION, PROJECTILE and
         * ITEM.
         */
        FIRE
    }
}
