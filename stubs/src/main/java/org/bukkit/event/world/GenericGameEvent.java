// Stand-in for the Bukkit API's org.bukkit.event.world.GenericGameEvent: only the members this plug-in calls.
package org.bukkit.event.world;

import org.bukkit.GameEvent;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class GenericGameEvent extends WorldEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final GameEvent event;
    private final Location location;
    private final Entity entity;
    private boolean cancelled;

    public GenericGameEvent(GameEvent event, Location location, Entity entity) {
        super(location.getWorld());
        this.event = event;
        this.location = location;
        this.entity = entity;
    }

    public GameEvent getEvent() {
        return event;
    }

    public Location getLocation() {
        return location;
    }

    public Entity getEntity() {
        return entity;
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
