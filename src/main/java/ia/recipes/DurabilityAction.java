/*
 * Switches an item's custom model data between two tiers, or applies the change to the seat entity
 * the player is on. handleInteract sends the clicked stack to handle unless FurnitureSeats.getSeat
 * returns an entity for the player.
 */
package ia.recipes;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class DurabilityAction extends ItemAction {
   public final CustomItem durability;
   public final boolean reverseDamage;

   public DurabilityAction(CustomItem durabilityTo, boolean reverseDamage) {
      this.durability = durabilityTo;
      this.reverseDamage = reverseDamage;
   }

   @Override
   public ActionResult handle(Event event, CustomItem customItemUsed, ItemStack itemStackClicked, Player player) {
      if (itemStackClicked != null && itemStackClicked.getType() != Material.AIR) {
         // Any model data other than the target tier is set to that tier. With a target of 5, a
         // stack at 2 becomes 5. A stack already at 5 goes back to the used item's tier only when
         // reverseDamage is set, and otherwise the call fails.
         if (CustomItem.getCustomModelDataOf(itemStackClicked) != this.durability.getTier()) {
            CustomItem.setCustomModelData(itemStackClicked, this.durability.getTier());
            return ActionResult.successWith(itemStackClicked);
         } else if (this.reverseDamage) {
            CustomItem.setCustomModelData(itemStackClicked, customItemUsed.getTier());
            return ActionResult.successWith(itemStackClicked);
         } else {
            return ActionResult.failWith(itemStackClicked);
         }
      } else {
         return ActionResult.failWith(itemStackClicked);
      }
   }

   @Override
   public ActionResult handleInteract(PlayerInteractEvent event, CustomItem customItemUsed, ItemStack itemStackClicked) {
      Entity targetEntity = FurnitureSeats.getSeat(event.getPlayer());
      // With a seat entity, the result comes from ArmorStandUtil.applyDurability instead, and no
      // stack is passed back.
      return targetEntity == null ? this.handle(event, customItemUsed, itemStackClicked, event.getPlayer()) : (ArmorStandUtil.applyDurability(this.durability, customItemUsed, targetEntity) ? ActionResult.success() : ActionResult.fail());
   }
}
