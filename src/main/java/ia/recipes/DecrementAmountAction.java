/*
 * Takes amount items off the stack the action fired from, then resends the player's inventory.
 */
package ia.recipes;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class DecrementAmountAction extends ItemAction{
    public final int amount;

    public DecrementAmountAction(int amount) {
        this.amount = amount;
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        // decreaseAmount leaves a missing or air stack alone, and that case fails.
        if (slot == null || slot.getType().isAir())
            return ActionResult.fail();
        ItemUtils.decreaseAmount(slot, amount);
        // Resends the inventory so the client shows the reduced count.
        player.updateInventory();
        return ActionResult.success();
    }
}
