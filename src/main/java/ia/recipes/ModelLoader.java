package ia.recipes;

import org.bukkit.plugin.Plugin;

/**
 * Model loader of the current load, created again on every load; nothing reads it yet.
 */
public class ModelLoader {
    public ModelLoader(Plugin plugin) {
    }
}
