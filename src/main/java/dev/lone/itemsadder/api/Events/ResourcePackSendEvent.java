/*
 * Read-only event describing a resource pack sent to a player: its url, its hash and whether it is
 * this plugin's own pack. There is no cancelled flag, so listeners can only observe.
 */
package dev.lone.itemsadder.api.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Fired when a resource pack packet is sent to a player, by this plugin (isItemsAdderPack) or by
 * another plugin.
 */
public class ResourcePackSendEvent extends PlayerEvent {
    /**
     * Bukkit reaches this shared list through the static getHandlerList.
     */
    private static final HandlerList handlers = new HandlerList();
    private final String url;
    private final String hash;
    private final boolean itemsAdderPack;

    public ResourcePackSendEvent(Player player, String url, String hash, boolean itemsAdderPack) {
        super(player);
        this.url = url;
        this.hash = hash;
        this.itemsAdderPack = itemsAdderPack;
    }

    public String getUrl() {
        return url;
    }

    public String getHash() {
        return hash;
    }

    public boolean isItemsAdderPack() {
        return itemsAdderPack;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
