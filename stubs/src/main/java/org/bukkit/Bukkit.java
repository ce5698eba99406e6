// Stand-in for the Bukkit API's org.bukkit.Bukkit: static access to the running Server.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.ServiceLoader;
import java.util.UUID;

import org.bukkit.block.data.BlockData;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Every call goes to the Server given to {@link #setServer}. */
public final class Bukkit {
    private static Server server;
    private static ItemFactory fallbackFactory;

    private Bukkit() {
    }

    public static Server getServer() { return server; }

    /** Sets the running server once (null clears it when the server stops); a second call fails. */
    public static void setServer(Server s) {
        // Unlike Bukkit, which throws once a server is set whatever the argument, this stub lets a
        // null through and clears the server.
        if (server != null && s != null) {
            throw new UnsupportedOperationException("Cannot redefine singleton Server");
        }
        server = s;
    }

    public static String getVersion() { return server.getVersion(); }
    public static String getBukkitVersion() { return server.getBukkitVersion(); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static Player getPlayer(String name) { return server.getPlayer(name); }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static List<World> getWorlds() { return server.getWorlds(); }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }
    public static boolean dispatchCommand(CommandSender sender, String line) { return server.dispatchCommand(sender, line); }
    /** The server's factory; without a server the first ItemFactory service on the class path. */
    public static ItemFactory getItemFactory() {
        if (server != null) {
            return server.getItemFactory();
        }
        if (fallbackFactory == null) {
            // Bukkit has no such fallback: there getItemFactory goes straight to the server and
            // fails when none is set.
            fallbackFactory = ServiceLoader.load(ItemFactory.class, Bukkit.class.getClassLoader()).findFirst()
                    .orElseThrow(() -> new IllegalStateException("No server and no ItemFactory service"));
        }
        return fallbackFactory;
    }
    public static org.bukkit.inventory.Merchant createMerchant(String title) {
        return server.createMerchant(title);
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return server.createInventory(owner, size, title);
    }

    public static Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        return server.createInventory(owner, type, title);
    }

    public static BlockData createBlockData(Material m) { return server.createBlockData(m); }
    public static BlockData createBlockData(String data) { return server.createBlockData(data); }
    public static boolean addRecipe(Recipe recipe) { return server.addRecipe(recipe); }
    public static boolean removeRecipe(NamespacedKey key) { return server.removeRecipe(key); }

    public static BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        return server.createBossBar(title, color, style, flags);
    }
}
