package ia.recipes;

import org.bukkit.plugin.Plugin;

/**
 * Listener of anvil use with custom items. Registers itself; ItemManager builds it on each load and unregisters it on disable.
 */
public class AnvilListener implements Unregisterable {
    public AnvilListener(Plugin plugin, ItemManager registry) {
        EventUtils.registerOnce(this, plugin);
    }
}
