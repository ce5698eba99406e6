package ia.recipes;

import dev.lone.itemsadder.Permissions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * The HUDs of all loaded contents ("huds" sections) and each online player's own PlayerHud.
 */
public class HudManager {
    final ItemManager registry;
    /** Templates in load order, which is the order they are drawn in. */
    public final List<HudComponent> huds = new ArrayList<>();
    public final HashMap<String, HudComponent> components = new HashMap<>();
    /** Namespaced ids, for command completion. */
    public final List<String> mobIds = new ArrayList<>();
    final Map<UUID, PlayerHud> players = new ConcurrentHashMap<>();
    boolean enabled = true;

    public HudManager(Plugin plugin, ItemManager registry) {
        this.registry = registry;
    }

    /**
     * A HUD with "text" shows that text (font image tags replaced); otherwise "font_images" lists
     * its frames from value 0 to 1.
     */
    public void loadHuds() {
        for (ConfigFile config : (Collection<ConfigFile>) registry.contentConfigs.values()) {
            ConfigurationSection section = config.getConfigurationSection("huds");
            String namespace = config.getString("info.namespace");
            if (section == null || namespace == null) continue;
            for (String id : section.getKeys(false)) {
                ConfigurationSection s = section.getConfigurationSection(id);
                if (s == null || !s.getBoolean("enabled", true)) continue;
                float width = (float) s.getDouble("width", 8);
                List<String> worlds = s.getStringList("worlds");
                HudComponent c;
                if (s.contains("text")) {
                    c = new HudTextComponent(namespace, id, width, worlds, ChatStyleConstants.replaceFontImages(s.getString("text")), (float) s.getDouble("scale", 1));
                } else {
                    List<String> frames = new ArrayList<>();
                    for (String name : s.getStringList("font_images")) {
                        FontImage image = registry.fontManager.pages.get(name.contains(":") ? name : namespace + ":" + name);
                        if (image == null) Log.error("Unknown font_image '" + name + "' in hud '" + namespace + ":" + id + "'. File: " + config.getFilePath());
                        else frames.add(image.getText(false));
                    }
                    c = new HudElement(namespace, id, width, worlds, frames, (float) s.getDouble("initial_value", 1));
                }
                c.alwaysRefresh = s.getBoolean("always_refresh");
                c.setVisible(s.getBoolean("visible", true));
                huds.add(c);
                components.put(c.getNamespacedID(), c);
                mobIds.add(c.getNamespacedID());
                Permissions.registerHudShowPermission(c.getNamespacedID());
            }
        }
    }

    /** Disabled, no HUD is shown and the shown ones are removed. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) players.values().forEach(PlayerHud::removeDisplay);
    }

    /** The player's HUD, made from copies of every template on first use. */
    public PlayerHud get(Player player) {
        return players.computeIfAbsent(player.getUniqueId(), k -> {
            PlayerHud hud = new PlayerHud(player);
            for (HudComponent c : huds) hud.addComponent(c.copy());
            hud.recalculateOffsets();
            return hud;
        });
    }

    /** The player's copy of a value HUD, or null when there is none with this id. */
    public HudElement getHud(Player player, String id) {
        return get(player).getComponent(id) instanceof HudElement e ? e : null;
    }

    public void refresh(Player player) {
        if (!enabled) return;
        PlayerHud hud = get(player);
        hud.refreshVisibility();
        hud.sendText();
    }
}
