package ia.recipes;

import org.bukkit.plugin.Plugin;

/**
 * Registry of the pack textures, created once per server start; nothing reads it yet.
 */
public class TextureRegistry {
    public TextureRegistry(Plugin plugin) {
    }
}
