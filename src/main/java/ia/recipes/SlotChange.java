/*
 * Records one slot change for a human entity: two trigger types plus the main and other custom
 * items, each converted to an ItemStack once in the constructor.
 */
package ia.recipes;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.ItemStack;

class SlotChange {
   public final HumanEntity entity;
   public final TriggerType actionType;
   public final TriggerType altActionType;
   public final CustomItem mainItem;
   public final ItemStack mainStack;
   public final CustomItem otherItem;
   public final ItemStack otherStack;

   public SlotChange(HumanEntity entity, TriggerType actionType, TriggerType altActionType, CustomItem mainItem, CustomItem otherItem) {
      this.entity = entity;
      this.actionType = actionType;
      this.altActionType = altActionType;
      this.mainItem = mainItem;
      // A null item gives a null stack, so either side may be absent.
      this.mainStack = mainItem != null ? mainItem.toItemStack() : null;
      this.otherItem = otherItem;
      this.otherStack = otherItem != null ? otherItem.toItemStack() : null;
   }
}
