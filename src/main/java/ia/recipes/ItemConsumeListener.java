/*
 * Routes consume and food-change events for custom items to their configured actions. The
 * constructor binds each event type on the registry's itemActionListener, which calls back with
 * the event, the matched CustomItem and its stack. Potions are handled here in full: DRINK actions
 * run and one item is taken from the matching hand. Other food runs EAT actions and is cancelled
 * only if a CancelAction is among them.
 */
package ia.recipes;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class ItemConsumeListener implements Unregisterable {
   private final Plugin plugin;
   private final ItemManager itemRegistry;

   public ItemConsumeListener(Plugin plugin, ItemManager itemRegistry) {
      this.plugin = plugin;
      this.itemRegistry = itemRegistry;
      itemRegistry.itemActionListener.register(new EventBinding(PlayerItemConsumeEvent.class, (event, item, itemStack) -> handleConsume((PlayerItemConsumeEvent) event, item, itemStack)));
      itemRegistry.itemActionListener.register(new EventBinding(FoodLevelChangeEvent.class, (event, item, itemStack) -> handleFoodLevel((FoodLevelChangeEvent) event, item, itemStack)));
   }

   @EventAnnotation
   void handleConsume(PlayerItemConsumeEvent event, CustomItem customItem, ItemStack stack) {
      if (event.getItem().getType() == Material.POTION) {
         Player player = event.getPlayer();
         // Cancelling stops vanilla from using up the potion, which is why the amount is lowered
         // by hand below.
         event.setCancelled(true);
         customItem.runActions(event.getPlayer(), TriggerType.DRINK, itemAction -> itemAction.handleConsume(event, customItem, stack));
         if (stack.equals(player.getInventory().getItemInMainHand())) {
            ItemUtils.decrementAmount(stack);
            player.getInventory().setItemInMainHand(stack);
         } else if (stack.equals(player.getInventory().getItemInOffHand())) {
            ItemUtils.decrementAmount(stack);
            player.getInventory().setItemInOffHand(stack);
         }
      } else {
         for (ItemActionHandler itemAction : (List<ItemActionHandler>) customItem.getActionsFor(event.getPlayer(), TriggerType.EAT)) {
            try {
               itemAction.handleConsume(event, customItem, stack);
            } catch (Exception e) {
               // a failing action must not stop the remaining ones
            }
         }

         // A second pass over the same list, so cancelling is decided after every EAT action has
         // run, even when one of them threw.
         for (ItemActionHandler itemAction : (List<ItemActionHandler>) customItem.getActionsFor(event.getPlayer(), TriggerType.EAT)) {
            if (itemAction instanceof CancelAction) {
               event.setCancelled(true);
            }
         }
      }

   }

   @EventAnnotation
   void handleFoodLevel(FoodLevelChangeEvent event, CustomItem customItem, ItemStack itemstack) {
      // The hunger change is cancelled even when a recent consumption makes the method return
      // before any EAT action runs.
      event.setCancelled(true);
      if (event.getEntity() instanceof Player && ActivityListener.instance.hasRecentlyConsumed((Player)event.getEntity())) {
         return;
      }

      customItem.runActions(event.getEntity(), TriggerType.EAT, action -> action.handleFoodLevel(event, customItem, itemstack));
   }
}
