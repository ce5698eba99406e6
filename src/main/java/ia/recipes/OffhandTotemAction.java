/*
 * Plays the totem effect by putting the configured item in the player's offhand and playing the
 * totem sound. SlotMapper refreshes the slots in the callback that SoundPlayer.playThen runs. The
 * previous offhand item is put back as soon as playThen returns.
 */
package ia.recipes;

import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class OffhandTotemAction extends ItemAction {
	public final CustomItem item;

	public OffhandTotemAction(CustomItem item) {
		this.item = item;
	}

	@Override
	public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
		// Cloned so the restore uses the stack as it was before the swap.
		ItemStack oldItem = player.getInventory().getItemInOffHand().clone();
		player.getInventory().setItemInOffHand(this.item);
		SoundPlayer.playThen(Sound.ITEM_TOTEM_USE, player, SoundCategory.PLAYERS, 20, () -> SlotMapper.refreshSlots(player));
		player.getInventory().setItemInOffHand(oldItem);

		return ActionResult.success();
	}
}
