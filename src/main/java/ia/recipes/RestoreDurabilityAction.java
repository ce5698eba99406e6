/*
 * Restores custom durability on the triggering item by a fixed amount. It fails when
 * DurableItem.getCustomDurability reads the same value before and after the restore.
 */
package ia.recipes;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class RestoreDurabilityAction extends ItemAction{
    /**
     * The initial 1 is always replaced by the constructor argument.
     */
    public int amount = 1;

    public RestoreDurabilityAction(int amount) {
        this.amount = amount;
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        int originalD = DurableItem.getCustomDurability(slot);
        DurableItem.restoreDurability(slot, amount);
        if(originalD == DurableItem.getCustomDurability(slot)){
            return ActionResult.fail();
        }
        return ActionResult.success();
    }
}
