/*
 * Places an armor stand from the ArmorStandUtil template. The generic and block handlers place it
 * at once, at the player's block or the event block. The interact handler places it two ticks
 * later on the block next to the clicked face. The cancel flag passed to FlaggedAction, read as
 * cancelsEvent, also decides whether one item is used up.
 */
package ia.recipes;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class PlaceArmorStandAction extends FlaggedAction{
    final ArmorStandUtil armorStands;

    public PlaceArmorStandAction(ArmorStandUtil armorStands, boolean cancel) {
        super(cancel);
        this.armorStands = armorStands;
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        return placeAt(event, player, slot, player.getLocation().getBlock());
    }

    @Override
    public ActionResult handleBlockEvent(Event event, Block target, CustomItem item, ItemStack slot, Player player) {
        return placeAt(event, player, slot, target);
    }

    private ActionResult placeAt(Event event, Player player, ItemStack slot, Block target) {
        if(BlockUtil.canBuild(target, player)){
            // A fresh clone of the template is passed for each placement.
            armorStands.placeArmorStand(armorStands.template.clone(), target.getLocation(), target,null, player, null, null);
            // One item is used up only when the action is flagged to cancel the event.
            if(cancelsEvent){
                ItemUtils.decrementAmount(slot);
            }
            return ActionResult.success();
        } else {
            return ActionResult.fail();
        }
    }

    /**
     * Results carry the slot. It fails when no block was clicked or the item is missing, air or
     * broken. It returns success even when build permission is denied and nothing is placed.
     */
    @Override
    public ActionResult handleInteract(PlayerInteractEvent event, CustomItem item, ItemStack slot) {
        if (event.getClickedBlock() == null) {
            return ActionResult.failWith(slot);
        }
        if (slot == null || slot.getType() == Material.AIR || ItemUtils.isBroken(slot) || DurableItem.isBroken(slot))
            return ActionResult.failWith(slot);
        if(BlockUtil.canBuild(event.getClickedBlock(), event.getPlayer())) {
            if(cancelsEvent) {
                // The item is used up at once, before the delayed placement runs.
                ItemUtils.decrementAmount(slot);
            }
            Scheduler.runLater(() -> {
                // The target is worked out inside the task from the event's clicked block and
                // face, two ticks after the click.
                Block bl = event.getClickedBlock().getRelative(event.getBlockFace());
                armorStands.placeArmorStand(armorStands.template.clone(), bl.getLocation(), bl,event.getHand(), event.getPlayer(), null, event.getBlockFace());
            }, 2);
        }
        return ActionResult.successWith(slot);
    }
}
