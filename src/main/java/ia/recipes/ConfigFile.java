package ia.recipes;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffectType;

/**
 * A yml file (config.yml, secret.yml, a content file, a cache file) loaded as a YamlConfiguration.
 */
public class ConfigFile extends YamlConfiguration {

    final Plugin plugin;
    final File file;
    final String path;
    final boolean useDefaults, logErrors;
    boolean valid;

    /** Reports a broken file and creates a missing one. */
    public ConfigFile(Plugin plugin, boolean inDataFolder, String path, boolean copyDefault, boolean useDefaults) {
        this(plugin, inDataFolder, path, copyDefault, useDefaults, true, true);
    }

    /**
     * @param inDataFolder  path is relative to the plugin's data folder, otherwise a full path
     * @param copyDefault   a missing file is first copied from the jar's resource of the same path
     * @param useDefaults   keys missing from the file read the jar copy's values
     * @param logErrors     a file that can't be read or parsed is reported to the console
     * @param create        a file still missing is created empty (null: no)
     */
    public ConfigFile(Plugin plugin, boolean inDataFolder, String path, boolean copyDefault, boolean useDefaults, boolean logErrors, Boolean create) {
        this.plugin = plugin;
        this.path = path;
        this.file = inDataFolder ? new File(plugin.getDataFolder(), path) : new File(path);
        this.useDefaults = useDefaults;
        this.logErrors = logErrors;
        try {
            if (!file.exists() && copyDefault) copyFromJar(file);
            if (!file.exists() && Boolean.TRUE.equals(create)) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
        } catch (IOException e) {
            Log.error("Failed to create file: " + ArrowUtil.readablePath(file), e);
        }
        reload();
    }

    void copyFromJar(File target) throws IOException {
        try (InputStream in = plugin.getResource(jarPath())) {
            if (in == null) return;
            target.getParentFile().mkdirs();
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    String jarPath() {
        return path.replace(File.separatorChar, '/');
    }

    /** Reads the file again; a missing file reads as empty and stays valid. */
    public void reload() {
        valid = true;
        try {
            if (file.exists()) loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            else map.clear();
            if (useDefaults) {
                InputStream in = plugin.getResource(jarPath());
                if (in != null) setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            valid = false;
            if (logErrors) Log.error("Error loading file: " + ArrowUtil.readablePath(file) + " " + e.getMessage());
        }
    }

    /** False when the file could not be read or parsed. */
    public boolean isValid() {
        return valid;
    }

    public void save() {
        try {
            file.getParentFile().mkdirs();
            save(file);
        } catch (IOException e) {
            Log.error("Failed to save file: " + ArrowUtil.readablePath(file), e);
        }
    }

    public void remove(String path) {
        set(path, null);
    }

    public File getFile() {
        return file;
    }

    /** The path shown in log messages, relative to the server folder. */
    public String getFilePath() {
        return ArrowUtil.readablePath(file);
    }

    public String getFileName() {
        return file.getName();
    }

    /**
     * The child keys of a section, in file order (the item ids under "items"...); a plain list as it
     * is. Raw, so callers take it as the element type they expect.
     */
    @Override
    public List getList(String path) {
        ConfigurationSection section = getConfigurationSection(path);
        return section != null ? new ArrayList<>(section.getKeys(false)) : super.getList(path);
    }

    /** A view of the section at path, e.g. one item's. */
    public ItemSection getItemSection(String path) {
        return new ItemSection(this, path);
    }

    public float getFloat(String path, float def) {
        return (float) getDouble(path, def);
    }

    /**
     * The enum constant named by the value (any case); def when the value is missing, and also
     * when it names no constant, after passing the value to onError.
     */
    public <E extends Enum<E>> E getEnum(String path, Class<E> type, E def, Consumer<String> onError) {
        String name = getString(path);
        if (name == null) return def;
        try {
            return Enum.valueOf(type, name.toUpperCase());
        } catch (IllegalArgumentException e) {
            onError.accept(name);
            return def;
        }
    }

    /** The section's own keys; none when the section is missing. */
    public static Set<String> subKeys(ConfigurationSection section) {
        return section == null ? Collections.emptySet() : section.getKeys(false);
    }

    public static PotionEffectType getPotionEffectType(String name) {
        return PotionEffectType.getByName(name);
    }

    public static Material getMaterial(String name, Material def) {
        Material material = name == null ? null : Material.matchMaterial(name);
        return material == null ? def : material;
    }
}
