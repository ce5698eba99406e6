package ia.recipes;

import org.bukkit.plugin.Plugin;

/**
 * Listener of chest inventories. Registers itself; ItemManager builds it on each load and unregisters it on disable.
 */
public class ChestListener implements Unregisterable {
    public ChestListener(Plugin plugin) {
        EventUtils.registerOnce(this, plugin);
    }
}
