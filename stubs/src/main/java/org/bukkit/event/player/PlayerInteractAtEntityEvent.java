// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerInteractAtEntityEvent: only the members this plug-in calls.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.util.Vector;

public class PlayerInteractAtEntityEvent extends PlayerInteractEntityEvent {
    private final Vector clickedPosition;

    public PlayerInteractAtEntityEvent(Player player, Entity rightClicked, Vector clickedPosition,
            EquipmentSlot hand) {
        super(player, rightClicked, hand);
        this.clickedPosition = clickedPosition;
    }

    public Vector getClickedPosition() {
        return clickedPosition;
    }
}
