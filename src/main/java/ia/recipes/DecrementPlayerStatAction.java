/*
 * Subtracts amount from a named float stat of the player, stores the result and refreshes the
 * player's HUDs.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class DecrementPlayerStatAction extends ItemAction {
    final String statName;
    final float amount;

    public DecrementPlayerStatAction(String statName, float amount) {
        this.statName = statName;
        this.amount = amount;
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        // Same as IncrementStatAction with the amount taken away; an unset stat reads as 0.
        float oldValue = ItemManager.getInstance().playerStats.getFloatStat(player, statName, 0f);
        // There is no lower bound, so 5 minus 8 stores -3, and a negative amount raises the stat.
        float newValue = oldValue - amount;
        ItemManager.getInstance().playerStats.setFloatStat(player, statName, newValue);
        ItemManager.getInstance().hudManager.refresh(player);

        // The log line is written only when the HUD trigger debug flag is on in the config.
        if(Main.config.getBoolean("debug.huds.log-triggers"))
            Log.debug("DecrementPlayerStatValue " + statName + ": " + amount);

        // An amount of 0 fails, and so can a tiny amount on a large value: 1e8f - 1f rounds back
        // to 1e8f.
        if(oldValue != newValue)
            return ActionResult.success();
        else
            return ActionResult.fail();
    }
}
