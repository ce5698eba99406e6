package ia.recipes;

import org.bukkit.plugin.Plugin;

/**
 * Listener of world events. Registers itself; ItemManager builds it on each load and unregisters it on disable.
 */
public class WorldListener implements Unregisterable {
    public WorldListener(Plugin plugin) {
        EventUtils.registerOnce(this, plugin);
    }
}
