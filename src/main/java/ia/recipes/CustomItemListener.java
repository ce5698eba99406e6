package ia.recipes;

import org.bukkit.plugin.Plugin;

/**
 * Listener of generic custom item events. Registers itself; ItemManager builds it on each load and unregisters it on disable.
 */
public class CustomItemListener implements Unregisterable {
    public CustomItemListener(Plugin plugin) {
        EventUtils.registerOnce(this, plugin);
    }
}
