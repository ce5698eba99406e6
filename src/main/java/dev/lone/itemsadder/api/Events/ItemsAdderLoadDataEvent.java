package dev.lone.itemsadder.api.Events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired after every data load, the first one and each reload.
 */
public class ItemsAdderLoadDataEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final boolean reload;

    public ItemsAdderLoadDataEvent(boolean reload) {
        this.reload = reload;
    }

    /** True if the data was reloaded, false on the first load. */
    public boolean isReload() {
        return reload;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
