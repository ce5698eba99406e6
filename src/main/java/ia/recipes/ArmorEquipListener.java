/*
 * Reacts to armor being put on or taken off. When the new piece is custom, an armor item marked
 * unwearable cancels the change; any other custom piece resets its slot and runs its WEAR actions.
 * When the old piece is custom, it is unregistered from its slot and runs its UNWEAR actions. A
 * second handler blocks block use while the player holds custom armor. The listener registers
 * itself with the plugin when it is constructed.
 */
package ia.recipes;

import dev.lone.LoneLibs.armorequip.ArmorEquipEvent;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class ArmorEquipListener implements Unregisterable {

    private final ItemManager manager;

    public ArmorEquipListener(Plugin plugin, ItemManager manager) {
        this.manager = manager;
        EventUtils.registerOnce(this, plugin);
    }

    @EventHandler(ignoreCancelled = true)
    void onArmorEquip(ArmorEquipEvent e) {
        CustomItem oldItem = manager.getCustomItemQuiet(e.getOldArmorPiece());
        CustomItem newItem = manager.getCustomItemQuiet(e.getNewArmorPiece());

        // Swaps that involve only vanilla pieces are left alone.
        if (oldItem == null && newItem == null)
            return;

        if (newItem != null) {
            process(e, e.getNewArmorPiece(), newItem, true);
            // process has already cancelled an unwearable item, but this returns before the old
            // piece is processed, so UNWEAR actions never fire for a rejected swap.
            if (!canWear(newItem)) {
                e.setCancelled(true);
                return;
            }
        }

        if (oldItem != null) {
            process(e, e.getOldArmorPiece(), oldItem, false);
        }
    }

    /**
     * Runs at the lowest priority so the denial is set before other handlers see the event.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    private void onInteractDenyBlockUse(PlayerInteractEvent e) {
        if (e.getItem() != null
                && e.getClickedBlock() != null
                && BlockChecks.isInteractable(e.getClickedBlock())
                && ItemManager.getInstance().getCustomItemQuiet(e.getItem()) instanceof ArmorItem) {
            // Both results are denied, so neither the clicked block nor the held armor item is
            // used.
            e.setUseInteractedBlock(Event.Result.DENY);
            e.setUseItemInHand(Event.Result.DENY);
        }
    }

    private boolean canWear(CustomItem customItem) {
        if (customItem instanceof ArmorItem)
            return ((ArmorItem) customItem).isWearable();
        return true;
    }

    void process(ArmorEquipEvent e, ItemStack item, CustomItem customItem, boolean equip) {
        if (equip) {
            if (!canWear(customItem)) {
                e.setCancelled(true);
            } else {
                EquipmentListener.removeSlot(e.getPlayer(), ItemUtils.toEquipmentSlot(e.getType()));
                customItem.runActions(e.getPlayer(), TriggerType.WEAR, action -> ((ItemAction) action).handleArmorEquip(e, customItem, item));
            }
        } else {
            EquipmentListener.unregisterItem(e.getPlayer(), customItem, ItemUtils.toEquipmentSlot(e.getType()));
            customItem.runActions(e.getPlayer(), TriggerType.UNWEAR, action -> ((ItemAction) action).handleArmorEquip(e, customItem, item));
        }
    }
}
