// Stand-in for the Bukkit API's org.bukkit.configuration.file.YamlConfiguration: a FileConfiguration in YAML (snakeyaml).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {
    private static Yaml yaml() {
        DumperOptions d = new DumperOptions();
        d.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        d.setIndent(2);
        d.setWidth(Integer.MAX_VALUE);
        LoaderOptions l = new LoaderOptions();
        l.setMaxAliasesForCollections(Integer.MAX_VALUE);
        l.setCodePointLimit(Integer.MAX_VALUE);
        // SafeConstructor and the plain Representer leave a map with a "==" type key as a plain
        // section, whereas Bukkit's YAML constructor turns it back into a serialized object such
        // as an ItemStack.
        return new Yaml(new SafeConstructor(l), new Representer(d), d, l);
    }

    @Override
    public String saveToString() {
        Map<String, Object> plain = plain(this);
        return plain.isEmpty() ? "" : yaml().dump(plain);
    }

    private static Map<String, Object> plain(ConfigurationSection s) {
        Map<String, Object> out = new LinkedHashMap<>();
        s.getValues(false).forEach((k, v) -> out.put(k, v instanceof ConfigurationSection c ? plain(c) : v));
        return out;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object root;
        try {
            // Comments in the text are dropped here and never written by saveToString, whereas
            // Bukkit keeps at least the header comment.
            root = yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
        map.clear();
        if (root == null) {
            return;
        }
        if (!(root instanceof Map<?, ?> m)) {
            throw new InvalidConfigurationException("Top level is not a map.");
        }
        m.forEach((k, v) -> {
            if (v instanceof Map<?, ?> sub) {
                createSection(String.valueOf(k), sub);
            } else {
                set(String.valueOf(k), v);
            }
        });
    }

    /** The file's contents; empty (with a logged warning) when it cannot be read or parsed. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            c.load(file);
        } catch (java.nio.file.NoSuchFileException ignored) {
            // a missing file reads as empty
        } catch (IOException | InvalidConfigurationException e) {
            Logger.getLogger("Bukkit").log(Level.SEVERE, "Cannot load " + file, e);
        }
        return c;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            c.load(reader);
        } catch (IOException | InvalidConfigurationException e) {
            Logger.getLogger("Bukkit").log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return c;
    }
}
