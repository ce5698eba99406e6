// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerBucketFillEvent: only the members this plug-in calls.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class PlayerBucketFillEvent extends PlayerBucketEvent {
    private static final HandlerList handlers = new HandlerList();
    /**
     * Null until setItemStack is called in this stub; Bukkit's constructor sets it.
     */
    private ItemStack itemStack;

    public PlayerBucketFillEvent(Player player, Block block) {
        super(player, block);
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
