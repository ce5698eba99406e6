package ia.recipes;

import org.bukkit.plugin.Plugin;

/**
 * Listener of LibsDisguises events; only built when LibsDisguises is enabled. Registers itself; ItemManager builds it on each load and unregisters it on disable.
 */
public class LibsDisguisesListener implements Unregisterable {
    public LibsDisguisesListener(Plugin plugin) {
        EventUtils.registerOnce(this, plugin);
    }
}
