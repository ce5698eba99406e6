/*
 * Places either a custom BlockItem or a vanilla Material when the item is used, and can use up one
 * of the stack. Each constructor sets one of the two and nulls the other. Plain uses and block
 * events go through placeBlock, which targets the block SlotMapper reports for the player.
 * Interact events place two ticks later instead: a Material goes at the clicked block or its
 * neighbour, as clickTarget picks, while a custom block is passed to the custom block listener
 * together with the event.
 */
package ia.recipes;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlaceBlockAction extends FlaggedAction {
   final BlockItem block;
   final Material material;
   private final ClickTarget clickTarget;

   public PlaceBlockAction(BlockItem block, ClickTarget clickTarget, boolean consumeItem) {
      super(consumeItem);
      this.block = block;
      this.clickTarget = clickTarget;
      this.material = null;
   }

   public PlaceBlockAction(Material material, ClickTarget clickTarget, boolean consumeItem) {
      super(consumeItem);
      this.material = material;
      this.clickTarget = clickTarget;
      this.block = null;
   }

   @Override
   public ActionResult handle(Event event, CustomItem customItemUsed, ItemStack itemStackClicked, Player player) {
      return this.placeBlock(event, player, itemStackClicked, player.getLocation().getBlock());
   }

   @Override
   public ActionResult handleBlockEvent(Event event, Block blockClicked, CustomItem customItemUsed, ItemStack itemStackClicked, Player player) {
      return this.placeBlock(event, player, itemStackClicked, blockClicked);
   }

   @Override
   public ActionResult handleInteract(PlayerInteractEvent e, CustomItem customItemUsed, ItemStack itemStackClicked) {
      if (e.getClickedBlock() == null) {
         return ActionResult.failWith(itemStackClicked);
      } else if (itemStackClicked == null || itemStackClicked.getType() == Material.AIR || ItemUtils.isBroken(itemStackClicked) || DurableItem.isBroken(itemStackClicked)) {
         return ActionResult.failWith(itemStackClicked);
      } else {
         // Placement runs two ticks later, so the success returned below only means it was
         // scheduled, and a failed placement does not change that result.
         Scheduler.runLater(() -> {
            Player player = e.getPlayer();
            boolean success = false;
            Block locToPlace;
            if (this.clickTarget == ClickTarget.CLICKED) {
               locToPlace = e.getClickedBlock();
            } else {
               // RELATIVE picks the block touching the clicked face, such as the block above when
               // the top face is clicked.
               locToPlace = e.getClickedBlock().getRelative(e.getBlockFace());
            }

            if (this.block != null) {
               // clickTarget and locToPlace only steer the Material branch. The custom block is
               // placed by the listener from the event itself, using a clone of the BlockItem.
               success = ItemManager.getInstance().customBlockListener.tryPlaceOnBlock(e, this.block, this.block.clone(), false, false);
            } else if (this.material != null && BlockUtil.canBuild(locToPlace, player)) {
               locToPlace.setType(this.material);
               // After setType, viewers are sent the new block data explicitly.
               FakeBlockSender.sendBlockChangeToViewers(locToPlace.getBlockData(), locToPlace.getLocation());
               success = true;
            }

            // One item is taken only after a successful placement, and only when cancelsEvent,
            // inherited from FlaggedAction, is set.
            if (success && this.cancelsEvent) {
               ItemUtils.decrementAmount(itemStackClicked);
            }
         }, 2L);
         return ActionResult.successWith(itemStackClicked);
      }
   }

   private ActionResult placeBlock(Event event, Player player, ItemStack itemStackClicked, Block block) {
      if (itemStackClicked == null || itemStackClicked.getType() == Material.AIR || ItemUtils.isBroken(itemStackClicked) || DurableItem.isBroken(itemStackClicked)) {
         return ActionResult.fail();
      } else {
         // The target comes from SlotMapper.getTargetBlock, and build permission is checked on
         // that block before anything is placed.
         Block clickedBlock = SlotMapper.getTargetBlock(player);
         return !BlockUtil.canBuild(clickedBlock, player) ? ActionResult.fail() : this.placeCustomBlock(player, itemStackClicked, clickedBlock);
      }
   }

   private ActionResult placeCustomBlock(Player player, ItemStack itemStackClicked, Block clickedBlock) {
      boolean success = false;
      if (this.block != null) {
         // For custom blocks, tryPlace decides success, and the place sound plays only when it
         // succeeds.
         success = this.block.tryPlace(clickedBlock);
         if (success) {
            this.block.sounds.placeSound.playNear(clickedBlock.getLocation());
         }
      } else if (this.material != null) {
         clickedBlock.setType(this.material);
         FakeBlockSender.sendBlockChangeToViewers(clickedBlock.getBlockData(), clickedBlock.getLocation());
         success = true;
      }

      if (success) {
         // On success the main hand swings and one item may be taken, while a failure leaves the
         // stack alone.
         SlotMapper.swingHand(player, EquipmentSlot.HAND);
         if (this.cancelsEvent) {
            ItemUtils.decrementAmount(itemStackClicked);
         }

         return ActionResult.success();
      } else {
         return ActionResult.fail();
      }
   }
}
