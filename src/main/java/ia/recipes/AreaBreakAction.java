/*
 * Breaks the blocks matched by the settings inside a box around a target block, then charges the
 * tool for it. Both entry points feed breakArea: a plain use targets the block at the player's
 * feet, and a block event targets the clicked block. The ExtendedBlockChange decides everything
 * else: its from matcher picks the blocks, replaceBlock changes them, and its durability and
 * amount fields set the cost to the item.
 */
package ia.recipes;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class AreaBreakAction extends ItemAction {
   final ExtendedBlockChange settings;

   public AreaBreakAction(ExtendedBlockChange settings) {
      this.settings = settings;
   }

   /**
    * Each size becomes an offset of size minus one, raised to at least 1, so width 3 gives 2 while
    * width 1 and width 0 both give 1.
    */
   public AreaBreakAction(String furniture, String barrierItem, int width, int height, int length, int quality, int dropParticleVariation, boolean dropLoot) {
      this(new ExtendedBlockChange(furniture, barrierItem, new LocationOffset(Math.max(width - 1, 1), Math.max(height - 1, 1), Math.max(length - 1, 1)), quality, dropParticleVariation, dropLoot));
   }

   @Override
   public ActionResult handle(Event event, CustomItem customItemUsed, ItemStack itemStackClicked, Player player) {
      return this.breakArea(player, itemStackClicked, player.getLocation().getBlock());
   }

   @Override
   public ActionResult handleBlockEvent(Event event, Block blockClicked, CustomItem customItemUsed, ItemStack itemStackClicked, Player player) {
      return this.breakArea(player, itemStackClicked, blockClicked);
   }

   private ActionResult breakArea(Player player, ItemStack itemStack, Block block) {
      // A null block, or an item that is missing, air or broken, fails without touching the world
      // or the item.
      if (block == null) {
         return ActionResult.fail();
      } else if (itemStack != null && itemStack.getType() != Material.AIR && !ItemUtils.isBroken(itemStack) && !DurableItem.isBroken(itemStack)) {
         boolean hasBroken = false;

         // Scan the area around the block in half-block steps
         float i;
         float j;
         // Each axis runs from minus half the offset up to just below the full offset in 0.5
         // steps. With offset 2 that is -1, -0.5, 0, 0.5, 1, 1.5, so six samples per axis and 216
         // in all, and neighbouring samples can land in the same block.
         for(float x = -(this.settings.extra.x / 2.0F); x < (float)this.settings.extra.x; x = (float)(x + 0.5)) {
            for(i = -(this.settings.extra.y / 2.0F); i < (float)this.settings.extra.y; i = (float)(i + 0.5)) {
               for(j = -(this.settings.extra.z / 2.0F); j < (float)this.settings.extra.z; j = (float)(j + 0.5)) {
                  Block toPlaceBarrier = block.getLocation().add(x, i, j).getBlock();
                  if (this.settings.from.matches(toPlaceBarrier) && BlockUtil.canBuild(block, player)) {
                     hasBroken = true;
                     this.settings.replaceBlock(toPlaceBarrier);
                  }
               }
            }
         }

         // Durability is charged once per use, and only when at least one block changed, while the
         // amount is taken off even when nothing broke.
         if (this.settings.durability > 0 && hasBroken) {
            DurableItem.damageItem(itemStack, this.settings.durability, player);
         }

         if (this.settings.amount > 0) {
            ItemUtils.decreaseAmount(itemStack, this.settings.amount);
         }

         return hasBroken ? ActionResult.success() : ActionResult.fail();
      } else {
         return ActionResult.fail();
      }
   }
}
