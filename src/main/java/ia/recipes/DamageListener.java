package ia.recipes;

import org.bukkit.plugin.Plugin;

/**
 * Listener of damage dealt with custom items. Registers itself; ItemManager builds it on each load and unregisters it on disable.
 */
public class DamageListener implements Unregisterable {
    public DamageListener(Plugin plugin, ItemManager registry) {
        EventUtils.registerOnce(this, plugin);
    }
}
