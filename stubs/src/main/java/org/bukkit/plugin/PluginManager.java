// Stand-in for the Bukkit API's org.bukkit.plugin.PluginManager: plug-ins, listeners and permissions of the server.
package org.bukkit.plugin;

import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

public interface PluginManager {
    Plugin getPlugin(String name);
    Plugin[] getPlugins();
    boolean isPluginEnabled(String name);

    void disablePlugin(Plugin plugin);

    /** Registers every @EventHandler method of the listener. */
    void registerEvents(Listener listener, Plugin plugin);

    /** Runs the registered handlers by priority. */
    void callEvent(Event event);

    Permission getPermission(String name);
    Set<Permission> getPermissions();
    void addPermission(Permission perm);
}
