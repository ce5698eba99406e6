package ia.recipes;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.plugin.Plugin;

/**
 * Turns the wear the server reports on an item with custom durability (PlayerItemDamageEvent, also fired by a gun
 * shot) into custom durability damage. Registers itself; ItemManager builds it on each load and unregisters it on
 * disable.
 */
public class DamageListener implements Unregisterable {
    public DamageListener(Plugin plugin, ItemManager registry) {
        EventUtils.registerOnce(this, plugin);
    }

    @EventHandler(ignoreCancelled = true)
    void onItemDamage(PlayerItemDamageEvent e) {
        if (!DurableItem.hasCustomDurability(e.getItem())) return;
        // The vanilla wear is replaced by the custom one; no second damage event is fired
        e.setCancelled(true);
        DurableItem.damageItem(e.getItem(), e.getDamage(), e.getPlayer(), false);
    }
}
