// Stand-in for LoneLibs' armour-equip listener: fires ArmorEquipEvent where an armour piece is put on or taken off.
package dev.lone.LoneLibs.armorequip;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public final class ArmorListener implements Listener {
    private static Plugin owner;

    private ArmorListener() {
    }

    /** Registers the listener once while its plug-in is enabled. */
    public static void register(Plugin plugin) {
        if (owner == null || !owner.isEnabled()) {
            owner = plugin;
            Bukkit.getPluginManager().registerEvents(new ArmorListener(), plugin);
        }
    }

    /** Right-click with an armour piece wears it, swapping out what the slot held. */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInteract(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK
                || e.useItemInHand() == Event.Result.DENY) {
            return;
        }
        ArmorType type = ArmorType.matchType(e.getItem());
        if (type != null && fire(e.getPlayer(), type, e.getPlayer().getInventory().getItem(type.slot), e.getItem())) {
            e.setUseItemInHand(Event.Result.DENY);
        }
    }

    /** A click on an armour slot (cursor, number key or shift), or a shift-click of armour into an empty one. */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player p) || e.getClickedInventory() == null) {
            return;
        }
        boolean shift = e.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY;
        ArmorType type;
        ItemStack oldPiece = null;
        ItemStack newPiece;
        if (e.getSlotType() == InventoryType.SlotType.ARMOR) {
            type = ArmorType.byRawSlot(e.getRawSlot());
            oldPiece = e.getCurrentItem();
            newPiece = shift ? null
                    : e.getClick() == ClickType.NUMBER_KEY ? p.getInventory().getItem(e.getHotbarButton()) : e.getCursor();
            if (!isAir(newPiece) && ArmorType.matchType(newPiece) != type) {
                return;
            }
        } else if (shift && e.getView().getTopInventory().getType() == InventoryType.CRAFTING) {
            newPiece = e.getCurrentItem();
            type = ArmorType.matchType(newPiece);
            if (type == null || !isAir(p.getInventory().getItem(type.slot))) {
                return;
            }
        } else {
            return;
        }
        if (type != null && fire(p, type, oldPiece, newPiece)) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onBreak(PlayerItemBreakEvent e) {
        ArmorType type = ArmorType.matchType(e.getBrokenItem());
        if (type != null) {
            fire(e.getPlayer(), type, e.getBrokenItem(), null);
        }
    }

    /** Fires the event when a piece changes; true if a listener cancelled it. */
    private static boolean fire(Player player, ArmorType type, ItemStack oldPiece, ItemStack newPiece) {
        if (isAir(oldPiece) && isAir(newPiece)) {
            return false;
        }
        ArmorEquipEvent event = new ArmorEquipEvent(player, type, isAir(oldPiece) ? null : oldPiece, isAir(newPiece) ? null : newPiece);
        Bukkit.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    private static boolean isAir(ItemStack item) {
        return item == null || item.getType().isAir();
    }
}
