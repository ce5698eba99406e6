// Stand-in for the Bukkit API's org.bukkit.plugin.Plugin: only the members this plug-in (and the stand-in server) calls.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin extends TabExecutor {
    String getName();
    PluginDescriptionFile getDescription();
    File getDataFolder();
    Logger getLogger();
    Server getServer();
    boolean isEnabled();
    InputStream getResource(String name);
    FileConfiguration getConfig();
    void onLoad();
    void onEnable();
    void onDisable();
}
