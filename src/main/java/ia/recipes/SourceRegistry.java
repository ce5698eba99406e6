package ia.recipes;

import org.bukkit.plugin.Plugin;

/**
 * Registry of the content sources, created once per server start; nothing reads it yet.
 */
public class SourceRegistry {
    public SourceRegistry(Plugin plugin) {
    }
}
