/*
 * Gives the player a copy of a configured stack, with the amount fixed when the action is built.
 */
package ia.recipes;

import dev.lone.itemsadder.Core.OtherPlugins.mmoitems.MmoItemsHook;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class GiveItemAction extends ItemAction{
    public final ItemStack item;

    public GiveItemAction(ItemStack item, int amount) {
        // Cloned so that setting the amount does not change the caller's stack.
        this.item = item.clone();
        this.item.setAmount(amount);
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        MmoItemsHook.injectMmoItem(this.item);
        ItemUtils.giveItem(player, this.item);
        return ActionResult.success();
    }
}
