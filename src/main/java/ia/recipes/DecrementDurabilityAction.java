package ia.recipes;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class DecrementDurabilityAction extends ItemAction{
    public final int amount;

    public DecrementDurabilityAction(int amount) {
        this.amount = amount;
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        int originalD = DurableItem.getCustomDurability(slot);
        // The damage goes through the player, so the item can break and fire its damage event.
        DurableItem.damageItem(slot, amount, player);
        // Fails when the damage left the custom durability as it was.
        if(originalD == DurableItem.getCustomDurability(slot)){
            return ActionResult.fail();
        }
        return ActionResult.success();
    }
}
