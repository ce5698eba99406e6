// Stand-in for the Bukkit API's org.bukkit.plugin.java.JavaPlugin: the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private File file;
    private File configFile;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

    /** Called by the plug-in loader once, before onLoad: sets the description, data folder and jar (may be null). */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, File file) {
        // Bukkit runs this set-up from the JavaPlugin constructor through its plug-in class loader
        // and refuses a class loaded any other way; here it is a separate public call, so a
        // subclass constructor runs before the description is set and getName would fail there.
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.file = file;
        this.configFile = new File(dataFolder, "config.yml");
        // Bukkit gives each plug-in a PluginLogger that puts the plug-in name in front of each
        // message; this is a plain java.util.logging Logger found by that name.
        this.logger = Logger.getLogger(description.getName());
        description.getCommands().forEach((name, props) -> {
            PluginCommand c = new PluginCommand(name, this);
            if (props.get("description") != null) {
                c.setDescription(props.get("description").toString());
            }
            if (props.get("usage") != null) {
                c.setUsage(props.get("usage").toString());
            }
            if (props.get("permission") != null) {
                c.setPermission(props.get("permission").toString());
            }
            Object a = props.get("aliases");
            List<String> aliases = new ArrayList<>();
            if (a instanceof List<?> l) {
                l.forEach(x -> aliases.add(String.valueOf(x)));
            } else if (a != null) {
                aliases.add(a.toString());
            }
            c.setAliases(aliases);
            commands.put(name.toLowerCase(), c);
        });
    }

    @Override
    public String getName() { return description.getName(); }

    @Override
    public PluginDescriptionFile getDescription() { return description; }

    @Override
    public File getDataFolder() { return dataFolder; }

    protected File getFile() { return file; }

    @Override
    public Logger getLogger() { return logger; }

    /**
     * Unlike Bukkit, which returns the server given at set-up, this falls back to
     * Bukkit.getServer() when init received null.
     */
    @Override
    public Server getServer() { return server != null ? server : Bukkit.getServer(); }

    @Override
    public boolean isEnabled() { return enabled; }

    /** Runs onEnable or onDisable when the state changes. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    protected final ClassLoader getClassLoader() { return getClass().getClassLoader(); }

    /** A resource of the plug-in's jar (uncached), or null. */
    @Override
    public InputStream getResource(String name) {
        try {
            URL url = getClassLoader().getResource(name);
            if (url == null) {
                return null;
            }
            URLConnection c = url.openConnection();
            c.setUseCaches(false);
            return c.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies a jar resource into the data folder; an existing file is kept unless replace. */
    public void saveResource(String path, boolean replace) {
        path = path.replace('\\', '/');
        InputStream in = getResource(path);
        if (in == null) {
            throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
        }
        File out = new File(dataFolder, path);
        try (in) {
            if (out.exists() && !replace) {
                logger.warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
                return;
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, e);
        }
    }

    /** config.yml of the data folder, with the jar's config.yml as defaults. */
    @Override
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = getResource("config.yml");
        if (defaults != null) {
            config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config to " + configFile, e);
        }
    }

    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            saveResource("config.yml", false);
        }
    }

    /** The command of this name (or alias) from plugin.yml, or null. */
    public PluginCommand getCommand(String name) {
        // The lookup uses only this plug-in's own table, first by lower-cased name and then by
        // alias, not the server's command map as in Bukkit, so a name in the form plugin:command
        // is not found here.
        String n = name.toLowerCase();
        PluginCommand c = commands.get(n);
        if (c == null) {
            c = commands.values().stream().filter(x -> x.getAliases().contains(n)).findFirst().orElse(null);
        }
        return c;
    }

    /** The commands declared in plugin.yml, by lower-case name. */
    public Map<String, PluginCommand> getCommands() { return commands; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) { return null; }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public String toString() { return description == null ? getClass().getName() : description.getFullName(); }
}
