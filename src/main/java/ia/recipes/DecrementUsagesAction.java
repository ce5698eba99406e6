package ia.recipes;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class DecrementUsagesAction extends ItemAction{
    public final int amount;

    public DecrementUsagesAction(int amount) {
        this.amount = amount;
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        // Only stacks that carry a usages counter can use one up.
        if (slot == null || slot.getType().isAir() || !CustomItem.hasUsages(slot))
            return ActionResult.fail();
        CustomItem.decreaseUsages(slot, amount);
        boolean usedUp = CustomItem.getUsagesOf(slot) <= 0;
        // A used-up item leaves the stack, and the next one in it starts with full usages.
        if (usedUp)
            CustomItem.resetUsages(slot);
        CustomItem.updateUsageLore(slot);
        if (usedUp)
            ItemUtils.decrementAmount(slot);
        player.updateInventory();
        return ActionResult.success();
    }
}
