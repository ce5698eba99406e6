package ia.recipes;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's message file. It is copied from the jar into the data folder on first run; keys
 * missing from that copy fall back to the jar's texts, and '&' colour codes are translated.
 */
public class MessageFile {
    private final YamlConfiguration yaml;

    public MessageFile(JavaPlugin plugin, String name) {
        File file = new File(plugin.getDataFolder(), name);
        if (!file.exists()) plugin.saveResource(name, false);
        yaml = YamlConfiguration.loadConfiguration(file);
        yaml.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource(name), StandardCharsets.UTF_8)));
    }

    /**
     * An unknown key gives the key itself, so a missing text shows up instead of breaking callers.
     */
    public String get(String key) {
        String text = yaml.getString(key);
        return text == null ? key : ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * The text without colour codes, to match against lore that has been stripped of colours.
     */
    public String getRawMessage(String key) {
        return ChatColor.stripColor(get(key));
    }

    /**
     * The text with {player} replaced by the player's name.
     */
    public String getPlayerMessage(String key, Player player) {
        return get(key).replace("{player}", player.getName());
    }
}
