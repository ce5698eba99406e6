// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerPickupArrowEvent: only the members this plug-in calls.
package org.bukkit.event.player;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;

public class PlayerPickupArrowEvent extends PlayerPickupItemEvent {

    public PlayerPickupArrowEvent(Player player, Item item) {
        super(player, item);
    }
}
