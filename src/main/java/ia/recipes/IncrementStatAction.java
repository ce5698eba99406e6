/*
 * Adds amount to a named float stat of the player, starting from 0 when the stat is unset. It then
 * refreshes the player's HUD through the HUD manager.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class IncrementStatAction extends ItemAction {
    final String statName;
    final float amount;

    public IncrementStatAction(String statName, float amount) {
        this.statName = statName;
        this.amount = amount;
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        float oldValue = ItemManager.getInstance().playerStats.getFloatStat(player, statName, 0f);
        float newValue = oldValue + amount;
        ItemManager.getInstance().playerStats.setFloatStat(player, statName, newValue);
        ItemManager.getInstance().hudManager.refresh(player);

        // Logging is switched by the config flag debug.huds.log-triggers.
        if(Main.config.getBoolean("debug.huds.log-triggers"))
            Log.debug("IncrementPlayerStatValue " + statName + ": " + amount);

        // Fails when the value did not change: always when amount is 0, and also when float
        // rounding absorbs it, as 1 added to 1e8f leaves 1e8f.
        if(oldValue != newValue)
            return ActionResult.success();
        else
            return ActionResult.fail();
    }
}
