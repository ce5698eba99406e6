package ia.recipes;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/**
 * The section of one item in a content file ("items.<id>"): paths are relative to it.
 */
public class ItemSection {
    final ConfigFile file;
    final String path;

    ItemSection(ConfigFile file, String path) {
        this.file = file;
        this.path = path + ".";
    }

    public boolean contains(String key) {
        return file.contains(path + key);
    }

    public void set(String key, Object value) {
        file.set(path + key, value);
    }

    public String getString(String key) {
        return file.getString(path + key);
    }

    public String getStringOr(String key, String def) {
        return file.getString(path + key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return file.getBoolean(path + key, def);
    }

    /** def (may be null) when the key is missing. */
    public Boolean getBooleanOr(String key, Boolean def) {
        return contains(key) ? Boolean.valueOf(file.getBoolean(path + key)) : def;
    }

    /** True unless the key is set to false. */
    public boolean isEnabled(String key) {
        return getBoolean(key, true);
    }

    public int getInt(String key, int def) {
        return file.getInt(path + key, def);
    }

    public double getDouble(String key, double def) {
        return file.getDouble(path + key, def);
    }

    public float getFloat(String key, float def) {
        return file.getFloat(path + key, def);
    }

    public List getList(String key) {
        return file.getList(path + key);
    }

    public List<String> getStringList(String key) {
        return file.getStringList(path + key);
    }

    /** The book pages, one string each. */
    public List<String> getPages(String key) {
        return getStringList(key);
    }

    public ConfigurationSection getConfigurationSection(String key) {
        return file.getConfigurationSection(path + key);
    }

    /** Null when missing or no material's name. */
    public Material getMaterial(String key) {
        return ConfigFile.getMaterial(getString(key), null);
    }

    /** The fixed model id; 0 when not set. */
    public int getModelId(String key) {
        return getInt(key, 0);
    }

    /** def when missing or unknown, which is reported. */
    public <E extends Enum<E>> E getEnum(String key, Class<E> type, E def) {
        return file.getEnum(path + key, type, def, v -> Log.warn("Unknown value '" + v + "' for " + path + key + ". File: " + file.getFilePath()));
    }
}
