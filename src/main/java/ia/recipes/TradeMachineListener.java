/*
 * Opens a merchant trade screen when a player right-clicks a trade-machine custom block or
 * trade-machine furniture. The furniture can be an armor stand or item frame whose item carries a
 * "furniture_trade_machine" callback, reached directly or through its barrier hitbox; the block
 * needs a "block_trade_machine" callback. Each opening records the player and machine in
 * activeTraders, which merchant-close and quit events clear. For players in that map, clicks on
 * the merchant result slot are checked against the selected recipe. A mismatch cancels the click;
 * otherwise the ingredients' enchantments are copied onto the result.
 */
package ia.recipes;

import dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins.ProtectionPlugins;
import dev.lone.itemsadder.Permissions;
import dev.lone.itemsadder.api.Events.CustomBlockInteractEvent;

import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.plugin.Plugin;

public class TradeMachineListener implements Unregisterable {
   private final ItemManager core;
   /**
    * Maps each player with an open trade machine to its TradeMachine; weak keys let a Player be
    * collected even if no close or quit event removed it, and onMerchantClick acts only for
    * players present here.
    */
   final WeakHashMap activeTraders = new WeakHashMap();

   public TradeMachineListener(Plugin plugin, ItemManager core) {
      this.core = core;
      EventUtils.registerOnce(this, plugin);
   }

   @EventHandler(
      priority = EventPriority.MONITOR
   )
   void onInteractAtEntity(PlayerInteractAtEntityEvent event) {
      // Off-hand interactions are skipped so a right-click, which Bukkit reports for each hand,
      // opens the screen once; sneaking players are also ignored.
      if (!ItemUtils.isOffHandInteract(event)) {
         if (!event.getPlayer().isSneaking()) {
            if (event.getRightClicked() instanceof ArmorStand) {
               if (ProtectionPlugins.canInteract_tradeMachineArmorstand(event)) {
                  ItemStack helmet = ((ArmorStand)event.getRightClicked()).getHelmet();
                  if (helmet != null) {
                     if (CustomItem.isCustomItem(helmet)) {
                        CustomItem customItem = ItemManager.getInstance().getCustomItemQuiet(helmet);
                        if (customItem != null) {
                           if (customItem.callbacks.contains("furniture_trade_machine")) {
                              // The event is cancelled once the item is known to be a trade
                              // machine, before the permission check, so even a player without
                              // permission does not get the stand's normal interaction.
                              event.setCancelled(true);
                              TradeMachine merchantBlock = (TradeMachine)customItem.callbacks.get("furniture_trade_machine");
                              if (Permissions.checkPermissionDetailed(event.getPlayer(), merchantBlock.getPermission())) {
                                 // The player is recorded before open, so the map entry already
                                 // exists when the merchant screen appears and its clicks arrive.
                                 this.activeTraders.put(event.getPlayer(), merchantBlock);
                                 merchantBlock.open(event.getPlayer());
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   @EventHandler(
      priority = EventPriority.MONITOR
   )
   void onInteractBlock(PlayerInteractEvent event) {
      if (!ItemUtils.isOffHandInteract(event)) {
         if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            if (!event.getPlayer().isSneaking()) {
               // Interactions another handler denied for the block are ignored; plain cancellation
               // is instead passed on to the protection check below.
               if (event.useInteractedBlock() != org.bukkit.event.Event.Result.DENY) {
                  // Furniture hitboxes are barriers, so look up the entity the player is aiming at
                  if (event.getClickedBlock().getType() == Material.BARRIER) {
                     Entity lookedAtEntity = FurnitureSeats.getSeat(event.getPlayer());
                     if (lookedAtEntity != null) {
                        if (ProtectionPlugins.canInteract_tradeMachineArmorstand(event.getPlayer(), lookedAtEntity, event.isCancelled())) {
                           ItemStack helmet;
                           // Anything that is not an armor stand is cast to an item frame, so
                           // getSeat is expected to return only one of those two kinds.
                           if (lookedAtEntity instanceof ArmorStand) {
                              ArmorStand vehicleArmorStand = (ArmorStand)lookedAtEntity;
                              helmet = vehicleArmorStand.getHelmet();
                           } else {
                              ItemFrame itemFrame = (ItemFrame)lookedAtEntity;
                              helmet = itemFrame.getItem();
                           }

                           if (CustomItem.isCustomItem(helmet)) {
                              CustomItem customItem = this.core.getCustomItemQuiet(helmet);
                              if (customItem.callbacks.contains("furniture_trade_machine")) {
                                 event.setCancelled(true);
                                 TradeMachine merchantBlock = (TradeMachine)customItem.callbacks.get("furniture_trade_machine");
                                 if (Permissions.checkPermissionDetailed(event.getPlayer(), merchantBlock.getPermission())) {
                                    this.activeTraders.put(event.getPlayer(), merchantBlock);
                                    merchantBlock.open(event.getPlayer());
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   @EventHandler(
      priority = EventPriority.MONITOR
   )
   void onCustomBlockInteract(CustomBlockInteractEvent event) {
      if (!event.getPlayer().isSneaking()) {
         // Skipped while the custom block listener reports the player as cooling down.
         if (!this.core.customBlockListener.isCoolingDown(event.getPlayer())) {
            TradeMachine blockTradeMachine = (TradeMachine)event.internal.callbacks.get("block_trade_machine");
            if (blockTradeMachine != null) {
               if (ProtectionPlugins.canInteract_tradeMachineBlock(event)) {
                  if (Permissions.checkPermissionDetailed(event.getPlayer(), blockTradeMachine.getPermission())) {
                     this.activeTraders.put(event.getPlayer(), blockTradeMachine);
                     blockTradeMachine.open(event.getPlayer());
                  }
               }
            }
         }
      }
   }

   @EventHandler
   void onInventoryClose(InventoryCloseEvent event) {
      if (event.getInventory().getType() == InventoryType.MERCHANT) {
         // Any merchant screen closing clears the entry, vanilla villager trades included;
         // removing an absent player changes nothing.
         this.activeTraders.remove(event.getPlayer());
      }
   }

   @EventHandler
   void onPlayerQuit(PlayerQuitEvent event) {
      this.activeTraders.remove(event.getPlayer());
   }

   @EventHandler(
      ignoreCancelled = true
   )
   void onMerchantClick(InventoryClickEvent event) {
      // ignoreCancelled skips clicks another handler already cancelled. Slot 2 is the merchant
      // result slot and storage indices 0 and 1 are the ingredient slots; clicks elsewhere or with
      // an empty result pass untouched.
      if (event.getInventory().getType() == InventoryType.MERCHANT) {
         if (this.activeTraders.containsKey((Player)event.getWhoClicked())) {
            if (event.getSlot() == 2) {
               ItemStack output = event.getInventory().getStorageContents()[2];
               if (output != null) {
                  ItemStack ingredient = event.getInventory().getStorageContents()[0];
                  ItemStack ingredient2 = event.getInventory().getStorageContents()[1];
                  if (this.isTradeBlocked(event, ingredient, ingredient2)) {
                     // Cancelling the click leaves the result in place, so the trade does not
                     // complete.
                     event.setCancelled(true);
                  } else {
                     // Carry the ingredients' enchantments over to the result
                     output = this.copyEnchantments(ingredient2, this.copyEnchantments(ingredient, output));
                     // Slot 0's enchantments are applied before slot 1's, and the stack is written
                     // back into slot 2 so the item taken carries them.
                     event.getInventory().setItem(2, output);
                  }
               }
            }
         }
      }
   }

   /**
    * Returns true on the first ingredient that fails matchesIngredient. A one-ingredient recipe
    * checks slot 0 if it holds an item, else slot 1, and blocks nothing when both are empty; a
    * two-ingredient recipe checks slot 0 against the first recipe item and slot 1 against the
    * second.
    */
   private boolean isTradeBlocked(InventoryClickEvent event, ItemStack ingredient, ItemStack ingredient2) {
      MerchantInventory inventory = (MerchantInventory)event.getInventory();
      MerchantRecipe recipe = inventory.getSelectedRecipe();
      ItemNbtWrapper recipeItemA = new ItemNbtWrapper((ItemStack)recipe.getIngredients().get(0));
      if (recipe.getIngredients().size() == 1) {
         if (ingredient != null) {
            if (!this.matchesIngredient(ingredient, recipeItemA)) {
               return true;
            }
         } else if (ingredient2 != null && !this.matchesIngredient(ingredient2, recipeItemA)) {
            return true;
         }
      } else {
         if (!this.matchesIngredient(ingredient, recipeItemA)) {
            return true;
         }

         ItemNbtWrapper recipeItemB = new ItemNbtWrapper((ItemStack)recipe.getIngredients().get(1));
         if (!this.matchesIngredient(ingredient2, recipeItemB)) {
            return true;
         }
      }

      return false;
   }

   /**
    * A recipe item with ItemsAdder data matches only the same custom item; a plain recipe item
    * matches anything that is not a custom item, so a recipe asking for plain paper refuses a
    * custom item made from paper.
    */
   private boolean matchesIngredient(ItemStack item, ItemNbtWrapper recipeItem) {
      if (recipeItem.hasItemsAdder() && !recipeItem.isSameItem(item)) {
         return false;
      } else {
         return recipeItem.hasItemsAdder() || !CustomItem.isCustomItem(item);
      }
   }

   /**
    * Adds every enchantment of from onto to and returns that same stack. A null or air source, or
    * a result whose custom item sets blockAllEnchants, leaves to unchanged; enchantments found in
    * the result item's attribute lines are skipped, and a non-custom result receives all of them.
    */
   ItemStack copyEnchantments(ItemStack from, ItemStack to) {
      if (from != null && from.getType() != Material.AIR) {
         CustomItem customItem = ItemManager.getInstance().getCustomItemQuiet(to);
         if (customItem != null && customItem.blockAllEnchants) {
            return to;
         } else {
            for (Map.Entry<Enchantment, Integer> customEnchant : from.getEnchantments().entrySet()) {
               if (customItem != null && customItem.getAttributeLines() != null && customItem.getAttributeLines().contains(customEnchant.getKey())) {
                  continue;
               }

               to.addEnchantment(customEnchant.getKey(), customEnchant.getValue());
            }

            return to;
         }
      } else {
         return to;
      }
   }
}
