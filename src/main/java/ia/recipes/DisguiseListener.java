package ia.recipes;

import org.bukkit.plugin.Plugin;

/**
 * Listener of disguised custom mobs; only built when LibsDisguises is enabled. Registers itself; ItemManager builds it on each load and unregisters it on disable.
 */
public class DisguiseListener implements Unregisterable {
    public DisguiseListener(Plugin plugin, ItemManager registry) {
        EventUtils.registerOnce(this, plugin);
    }
}
