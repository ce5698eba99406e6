/*
 * Replaces a block that matches the configured BlockChange source with its target. The generic and
 * block handlers act at once, on the player's own block or the event block. They cancel the event
 * and charge durability and item count. The custom-block break handler charges nothing: it checks
 * build rights, cancels the break and schedules the replacement five ticks later.
 */
package ia.recipes;

import dev.lone.itemsadder.api.Events.CustomBlockBreakEvent;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class BlockChangeAction extends ItemAction {
    final BlockChange change;

    public BlockChangeAction(BlockChange change) {
        this.change = change;
    }

    /**
     * durability and amount are costs charged after each successful change; each is skipped when
     * it is 0 or less.
     */
    public BlockChangeAction(String from, String to, int durability, int amount, boolean instant){
        this(new BlockChange(from,to,durability,amount,instant));
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        return applyAt(event, player, item, slot, player.getLocation().getBlock());
    }

    @Override
    public ActionResult handleBlockEvent(Event event, Block target, CustomItem item, ItemStack slot, Player player) {
        return applyAt(event, player, item, slot, target);
    }

    @Override
    public ActionResult handleBlockWrapper(CustomBlockBreakEvent event, CustomItem item, ItemStack slot){
        Block block = event.getBlock();
        Player player = event.getPlayer();
        if(block == null){
            return ActionResult.fail();
        }
        // The source match is checked before build permission. The cast requires the event to
        // implement Cancellable.
        if(this.change.from.matches(block)) {
            if(!BlockUtil.canBuild(block, player))
                return ActionResult.fail();
           ((Cancellable) event).setCancelled(true);
           Scheduler.runLater(()-> this.change.replaceBlock(block), 5L);
           return ActionResult.success();
        }
        return ActionResult.fail();
    }

    private ActionResult applyAt(Event event, Player player, CustomItem item, ItemStack slot, Block target) {
        if(target == null){
            return ActionResult.fail();
        }
        // A missing, air or broken item, by either ItemUtils or DurableItem, changes nothing.
        if (slot == null || slot.getType() == Material.AIR || ItemUtils.isBroken(slot) || DurableItem.isBroken(slot))
            return ActionResult.fail();
        if(BlockUtil.canBuild(target, player)){
            if(this.change.from.matches(target)) {
                if(!BlockUtil.canBuild(target, player))
                    return ActionResult.fail();
                // Events that are not Cancellable are left running, but the block is still
                // replaced.
                if (event instanceof Cancellable) {
                    ((Cancellable)event).setCancelled(true);
                }
               this.change.replaceBlock(target);
               // Costs are charged only after the replacement, so a failed match or permission
               // check costs nothing.
               if(this.change.durability > 0) {
                   DurableItem.damageItem(slot, this.change.durability, player);
               }
               if(this.change.amount > 0){
                   ItemUtils.decreaseAmount(slot, this.change.amount);
               }
               return ActionResult.success();
            }
            return ActionResult.fail();
        } else {
            return ActionResult.fail();
        }
    }
}
