// Stand-in for the Bukkit API's org.bukkit.event.player.PlayerArmorStandManipulateEvent: only the members this plug-in calls.
package org.bukkit.event.player;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerArmorStandManipulateEvent extends PlayerInteractEntityEvent {
    private final ItemStack playerItem;
    private final ItemStack armorStandItem;

    public PlayerArmorStandManipulateEvent(Player player, ArmorStand rightClicked, ItemStack playerItem,
            ItemStack armorStandItem, EquipmentSlot hand) {
        super(player, rightClicked, hand);
        this.playerItem = playerItem;
        this.armorStandItem = armorStandItem;
    }

    public ItemStack getPlayerItem() {
        return playerItem;
    }

    public ItemStack getArmorStandItem() {
        return armorStandItem;
    }

    @Override
    public ArmorStand getRightClicked() {
        return (ArmorStand) super.getRightClicked();
    }
}
