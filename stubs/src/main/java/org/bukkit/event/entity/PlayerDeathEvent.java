// Stand-in for the Bukkit API's org.bukkit.event.entity.PlayerDeathEvent: only the members this plug-in calls.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityDeathEvent {

    public PlayerDeathEvent(Player entity, List<ItemStack> drops) {
        super(entity, drops);
    }

    @Override
    public Player getEntity() {
        return (Player) entity;
    }
}
