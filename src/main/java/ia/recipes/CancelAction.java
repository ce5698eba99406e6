/*
 * Cancels the event that triggered it and reports whether that worked. A generic event succeeds
 * only when it implements Cancellable. An interact event is cancelled only when a block was
 * clicked, and both its success and failure results carry the stack.
 */
package ia.recipes;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class CancelAction extends ItemAction {

    @Override
    public ActionResult handle(Event e, CustomItem ci, ItemStack stack, Player owner) {
        if(e instanceof Cancellable) {
            ((Cancellable) e).setCancelled(true);
            return ActionResult.success();
        }
        return ActionResult.fail();
    }

    @Override
    public ActionResult handleInteract(PlayerInteractEvent e, CustomItem ci, ItemStack stack) {
        // Clicks in the air have no clicked block, so they fail and leave the event uncancelled.
        if(e.getClickedBlock() != null) {
            e.setCancelled(true);
            return ActionResult.successWith(stack);
        }
        return ActionResult.failWith(stack);
    }

}
