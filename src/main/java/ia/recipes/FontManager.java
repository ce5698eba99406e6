/*
 * Reads the font_images section of every content config into FontImage entries, indexed by
 * namespaced id and by tag. When no symbol is given, characters are assigned from U+E000 upward.
 * loadFontImages fills the maps, and clear empties them and resets the counter. Without clear
 * before a reload, auto-assigned characters continue from where the last load stopped and old
 * entries stay.
 */
package ia.recipes;

import dev.lone.itemsadder.Permissions;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;

/**
 * The font images of all loaded contents ("font_images" sections). Each gets its "symbol" or the
 * next free character of the private use area.
 */
public class FontManager {
    final ItemManager registry;
    /** By namespaced id. */
    public final HashMap<String, FontImage> pages = new HashMap<>();
    /** By ":namespace:id:" and, for the first image of an id, ":id:". */
    final HashMap<String, FontImage> tags = new HashMap<>();
    /** Emoji shown for a few common tags that no image has. */
    static final Map<String, String> fallbacks = Map.of(":smile:", "\u263A", ":heart:", "\u2764", ":star:", "\u2605", ":sun:", "\u2600", ":check:", "\u2714");
    /**
     * Next candidate character for automatic assignment; it only moves upward until clear resets
     * it.
     */
    private char next = '\uE000';

    public FontManager(Plugin plugin, ItemManager registry) {
        this.registry = registry;
    }

    public void loadFontImages() {
        for (ConfigFile config : (Collection<ConfigFile>) registry.contentConfigs.values()) {
            ConfigurationSection section = config.getConfigurationSection("font_images");
            String namespace = config.getString("info.namespace");
            // A config missing either the section or its namespace is skipped without a message.
            if (section == null || namespace == null) continue;
            for (String id : section.getKeys(false)) {
                ConfigurationSection s = section.getConfigurationSection(id);
                // enabled defaults to true, so only an explicit false skips an image.
                if (s == null || !s.getBoolean("enabled", true)) continue;
                if (s.getString("path") == null) {
                    Log.error("Missing path for font_image '" + namespace + ":" + id + "'. File: " + config.getFilePath());
                    continue;
                }
                String symbol = s.getString("symbol");
                // Only the first char of symbol is used, taken as given. Otherwise the counter
                // advances past any char an already loaded image holds: if one image took U+E000
                // as its symbol, the next auto-assigned image gets U+E001.
                char c;
                if (symbol != null && !symbol.isEmpty()) c = symbol.charAt(0);
                else do c = next++; while (getByChar(String.valueOf(c)) != null);
                // Height defaults to 9 from scale_ratio and ascent to 8 from y_position; the
                // permission node is built from the permission key, or from namespace:id when that
                // key is absent.
                FontImage image = new FontImage(namespace, id, s.getString("path"), c, s.getInt("scale_ratio", 9), s.getInt("y_position", 8),
                        Permissions.imageUsePermission(s.getString("permission", namespace + ":" + id)));
                pages.put(image.getNamespacedID(), image);
                // The full tag points to the image loaded last under that id, while the short :id:
                // tag keeps the first image with that id across namespaces.
                tags.put(image.getPlaceholder(), image);
                tags.putIfAbsent(":" + id + ":", image);
                if (PluginConfig.logFontImagesLoading) Log.info("Loaded font_image " + image.getNamespacedID() + " " + FontImage.describeChars(image.getCharacter(false)));
            }
        }
    }

    /** The image of a ":tag:", or null. */
    public FontImage getFontImage(String tag) {
        // Exact lookup; the tag must include its colons.
        return tags.get(tag);
    }

    public String getFallbackText(String tag) {
        // Null for any tag outside the fixed table.
        return fallbacks.get(tag);
    }

    public FontImage getByChar(String chars) {
        for (FontImage image : pages.values()) {
            // Compares the image's single character with the whole string, so a string of several
            // chars never matches.
            if (image.getCharacter(false).equals(chars)) return image;
        }
        return null;
    }

    public void clear() {
        pages.clear();
        tags.clear();
        // Resetting the counter lets a reload hand out the same characters again.
        next = '\uE000';
    }
}
