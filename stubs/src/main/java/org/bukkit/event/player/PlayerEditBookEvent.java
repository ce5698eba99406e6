// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerEditBookEvent: only the members this plug-in calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.meta.BookMeta;

public class PlayerEditBookEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final int slot;
    private BookMeta newBookMeta;
    private boolean cancelled;

    public PlayerEditBookEvent(Player player, int slot, BookMeta newBookMeta) {
        super(player);
        this.slot = slot;
        this.newBookMeta = newBookMeta;
    }

    public int getSlot() {
        return slot;
    }

    public BookMeta getNewBookMeta() {
        return newBookMeta;
    }

    /**
     * Keeps and returns the meta object itself with no null check; Bukkit rejects null here and
     * clones on set and get.
     */
    public void setNewBookMeta(BookMeta newBookMeta) {
        this.newBookMeta = newBookMeta;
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
