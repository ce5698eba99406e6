/*
 * Lets custom items whose callbacks contain "hat" be worn on the head, by players and by armor
 * stands. The constructor registers the class with the plugin for its @EventHandler method and
 * binds three more handlers to manager.itemActionListener, which calls each one with the event, a
 * custom item and a stack. Every bound handler clears the HEAD entry with
 * EquipmentListener.removeSlot before running the item's WEAR, UNWEAR or UNHELD actions. A player
 * only receives a hat while their helmet is null or air, while an armor stand's existing helmet is
 * handed back to the player.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class HatListener implements Unregisterable
{
    /**
     * Resolves clicked, cursor and held stacks to custom items; a null result is treated as "not a
     * custom item" throughout.
     */
    private final ItemManager manager;

    public HatListener(Plugin plugin, ItemManager manager)
    {
        this.manager = manager;
        EventUtils.registerOnce(this, plugin);
        // InventoryClickEvent gets two bindings, one for armor-slot clicks and one for clicks in
        // the player's own inventory view, and each handler filters for its own case.
        manager.itemActionListener.register(new EventBinding(PlayerInteractEvent.class, (event, item, itemStack) -> onPlayerInteract((PlayerInteractEvent) event, item, itemStack)));
        manager.itemActionListener.register(new EventBinding(InventoryClickEvent.class, (event, item, itemStack) -> onArmorSlotClick((InventoryClickEvent) event, item, itemStack)));
        manager.itemActionListener.register(new EventBinding(InventoryClickEvent.class, (event, item, itemStack) -> onInventoryClick((InventoryClickEvent) event, item, itemStack)));
    }

    @EventAnnotation
    private void onInventoryClick(InventoryClickEvent event, CustomItem customItem, ItemStack itemStack)
    {
        Player player = (Player) event.getWhoClicked();
        // CRAFTING is the type Bukkit reports for a player's own inventory view, the one that
        // shows the armor slots, so clicks inside chests or other containers are ignored.
        if(event.getInventory().getType() != InventoryType.CRAFTING) return;

        // Null means the clicked slot holds nothing the manager resolves to a custom item, and
        // that case falls through to the cursor check further down.
        CustomItem clicked = manager.getCustomItemQuiet(event.getCurrentItem());
        if(clicked != null)
        {
            // Shift-clicking a hat while the helmet slot is empty sends the whole clicked stack
            // straight to the head.
            if(event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY && (player.getInventory().getHelmet() == null || player.getInventory().getHelmet().getType() == Material.AIR) && clicked.callbacks.contains("hat"))
            {
                EquipmentListener.removeSlot(event.getWhoClicked(), EquipmentSlot.HEAD);
                clicked.runActions(player, TriggerType.WEAR, o -> o.handleInventoryClick(event, clicked, event.getCurrentItem()));
                // Cancelling first keeps vanilla from also moving the stack. The stack then
                // becomes the helmet and the slot is emptied so it is not duplicated.
                event.setCancelled(true);
                player.getInventory().setHelmet(event.getCurrentItem());
                event.setCurrentItem((ItemStack) null);
            }
            else if(event.getAction() == InventoryAction.PLACE_ALL || event.getAction() == InventoryAction.NOTHING)
            {
                EquipmentListener.removeSlot(event.getWhoClicked(), EquipmentSlot.HEAD);
                clicked.runActions(player, TriggerType.WEAR, o -> o.handleInventoryClick(event, clicked, event.getCurrentItem()));
                CustomItem cursorItem = manager.getCustomItemQuiet(event.getCursor());
                if((cursorItem != null && cursorItem.isSolidBlock()) && clicked.callbacks.contains("hat"))
                {
                    EquipmentListener.removeSlot(event.getWhoClicked(), EquipmentSlot.HEAD);
                    clicked.runActions(event.getWhoClicked(), TriggerType.UNWEAR, o -> o.handleInventoryClick(event, clicked, event.getCurrentItem()));
                }
            }
        }
        else
        {
            // The clicked slot holds no custom item, so the stack being dropped from the cursor is
            // checked instead.
            CustomItem newArmorItem = manager.getCustomItemQuiet(event.getCursor());
            // Raw slot 5 is the helmet slot of the player's own inventory view
            if(newArmorItem != null && event.getRawSlot() == 5 && newArmorItem.callbacks.contains("hat") && (player.getInventory().getHelmet() == null || player.getInventory().getHelmet().getType() == Material.AIR))
            {
                EquipmentListener.removeSlot(event.getWhoClicked(), EquipmentSlot.HEAD);
                newArmorItem.runActions(player, TriggerType.WEAR, o -> o.handleInventoryClick(event, newArmorItem, event.getCursor()));
                // As with shift-clicking, the event is cancelled and the cursor stack moves whole
                // into the helmet slot, leaving the cursor empty.
                event.setCancelled(true);
                player.getInventory().setHelmet(event.getCursor());
                event.setCursor((ItemStack) null);
            }
        }
    }

    /**
     * Right-clicking air or a block with a hat in the main hand while the head is empty puts one
     * copy on the head.
     */
    @EventAnnotation
    private void onPlayerInteract(PlayerInteractEvent event, CustomItem customItem, ItemStack itemStack)
    {
        // Off-hand interactions return early, so only the main-hand event can equip.
        if(ItemUtils.isOffHandInteract(event)) return;
        if(event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction() != Action.RIGHT_CLICK_AIR) return;
        if(event.getPlayer().getInventory().getHelmet() != null && event.getPlayer().getInventory().getHelmet().getType() != Material.AIR)
            return;
        if(!customItem.callbacks.contains("hat")) return;
        // The use is cancelled before the backpack check, so a backpack that carries the hat
        // callback is neither used normally nor equipped.
        event.setCancelled(true);
        if(Main.backpacksHooked)
        {
            if(new NItem(itemStack).hasKey("BPIsBackPack")) return;
        }

        // The helmet gets a clone with amount 1, so for a held stack of 5 only one goes on the
        // head, and ItemUtils.consumeMainHand then takes from the hand stack.
        ItemStack itemHat = event.getItem().clone();
        itemHat.setAmount(1);
        event.getPlayer().getInventory().setHelmet(itemHat);
        ItemUtils.consumeMainHand(event.getPlayer());
        EquipmentListener.removeSlot(event.getPlayer(), EquipmentSlot.HEAD);
        // UNHELD runs before WEAR, so the item first leaves the hand and then counts as worn.
        customItem.runActions(event.getPlayer(), TriggerType.UNHELD, o -> o.handleInteract(event, customItem, itemStack));
        customItem.runActions(event.getPlayer(), TriggerType.WEAR, o -> o.handleInteract(event, customItem, itemStack));
    }

    /**
     * A click on any armor slot with a non-null cursor runs UNWEAR for a hat. That hat is the item
     * passed by the binding if there is one, otherwise the cursor item when it resolves to a hat;
     * which armor slot was clicked is not checked.
     */
    @EventAnnotation
    private void onArmorSlotClick(InventoryClickEvent event, CustomItem customItem, ItemStack itemStack)
    {
        if(!event.getSlotType().equals(SlotType.ARMOR)) return;
        if(event.getCursor() == null) return;

        if(customItem != null)
        {
            if(!customItem.callbacks.contains("hat")) return;
            EquipmentListener.removeSlot(event.getWhoClicked(), EquipmentSlot.HEAD);
            customItem.runActions(event.getWhoClicked(), TriggerType.UNWEAR, o -> o.handleInventoryClick(event, customItem, itemStack));
        }
        else
        {
            if(CustomItem.isCustomItem(event.getCursor()))
            {
                CustomItem newArmorItem = manager.getCustomItemQuiet(event.getCursor());
                if(newArmorItem == null) return;
                if(!newArmorItem.callbacks.contains("hat")) return;
                EquipmentListener.removeSlot(event.getWhoClicked(), EquipmentSlot.HEAD);
                newArmorItem.runActions(event.getWhoClicked(), TriggerType.UNWEAR, o -> o.handleInventoryClick(event, newArmorItem, event.getCursor()));
            }
        }
    }

    /**
     * Right-clicking an armor stand with a hat in the main hand puts the hat on the stand in place
     * of the vanilla armor-stand interaction.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onArmorStandInteract(PlayerInteractAtEntityEvent event)
    {
        if(!(event.getRightClicked() instanceof ArmorStand)) return;
        ItemStack itemStack = event.getPlayer().getInventory().getItemInMainHand();
        CustomItem customItem = manager.getCustomItemQuiet(itemStack);
        if(customItem != null && customItem.callbacks.contains("hat"))
        {
            ArmorStand armorStand = (ArmorStand) event.getRightClicked();
            if(armorStand.getEquipment() == null) return;
            // The event is cancelled before the lock and protection checks, so the vanilla
            // interaction stays blocked on locked or protected stands too, even though no hat is
            // placed there.
            event.setCancelled(true);
            if(ArmorStandUtil.isLocked(armorStand)) return;
            if(ArmorStandChecks.isProtected(armorStand)) return;
            // A non-air helmet already on the stand is given back to the player before it is
            // replaced.
            if(armorStand.getEquipment().getHelmet().getType() != Material.AIR)
                ItemUtils.giveItem(event.getPlayer(), armorStand.getEquipment().getHelmet());
            // Only one item goes on the stand, cloned with amount 1 as for a player's head.
            ItemStack itemHat = itemStack.clone();
            itemHat.setAmount(1);
            ItemUtils.consumeMainHand(event.getPlayer());
            armorStand.getEquipment().setHelmet(itemHat);
            // The stack is read back from the stand so the three actions receive the stand's
            // helmet stack rather than the hand stack.
            ItemStack itemStack1 = armorStand.getEquipment().getHelmet();
            customItem.runActions(event.getPlayer(), TriggerType.ARMOR_STAND_PUT_ITEM, o -> o.handleInteractEntity(event, customItem, itemStack1));
            customItem.runActions(event.getPlayer(), TriggerType.UNHELD, o -> o.handleInteractEntity(event, customItem, itemStack1));
            customItem.runActions(event.getPlayer(), TriggerType.UNHELD_OFFHAND, o -> o.handleInteractEntity(event, customItem, itemStack1));
        }
    }
}
