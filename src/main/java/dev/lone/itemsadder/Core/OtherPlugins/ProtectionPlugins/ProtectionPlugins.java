package dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins;

import dev.lone.itemsadder.api.Events.CustomBlockInteractEvent;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Asks the protection plug-ins (WorldGuard, Lands...) whether a player may use custom blocks,
 * furniture, vehicles and trade machines. No protection plug-in is hooked on this server, so every
 * check allows; a cancel state passed in is left to the hooks.
 */
public class ProtectionPlugins
{
    public static boolean canInteract_placedBlock(PlayerInteractEvent e)
    {
        return true;
    }

    public static boolean canInteract_placedArmorStand(PlayerInteractAtEntityEvent e)
    {
        return true;
    }

    public static boolean canInteract_placedArmorStand(Player player, Entity armorStand, boolean cancelled)
    {
        return true;
    }

    public static boolean canInteract_placedItemFrame(PlayerInteractAtEntityEvent e)
    {
        return true;
    }

    public static boolean canInteract_placedItemFrame(Player player, Entity itemFrame, boolean cancelled)
    {
        return true;
    }

    public static boolean canInteract_tradeMachineArmorstand(PlayerInteractAtEntityEvent e)
    {
        return true;
    }

    public static boolean canInteract_tradeMachineArmorstand(Player player, Entity entity, boolean cancelled)
    {
        return true;
    }

    public static boolean canInteract_tradeMachineBlock(CustomBlockInteractEvent e)
    {
        return true;
    }

    public static boolean canSitOnFurniture(Player player, Entity seat, Cancellable e)
    {
        return true;
    }

    public static boolean canSitOnVehicle(PlayerInteractAtEntityEvent e, ItemStack vehicle)
    {
        return true;
    }

    public static boolean canPlaceVehicle(Player player, Block block)
    {
        return true;
    }
}
