package ia.recipes;

import org.bukkit.plugin.Plugin;

/**
 * Listener of the custom items' sounds. Registers itself; ItemManager builds it on each load and unregisters it on disable.
 */
public class SoundListener implements Unregisterable {
    public SoundListener(Plugin plugin, ItemManager registry) {
        EventUtils.registerOnce(this, plugin);
    }
}
