// Stand-in for the Bukkit API's org.bukkit.Server: only the members this plug-in calls.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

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

public interface Server {
    String getName();
    String getVersion();
    String getBukkitVersion();
    Logger getLogger();
    Collection<? extends Player> getOnlinePlayers();
    Player getPlayer(String name);
    Player getPlayer(UUID id);
    List<World> getWorlds();
    World getWorld(String name);
    File getWorldContainer();
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    ConsoleCommandSender getConsoleSender();
    boolean dispatchCommand(CommandSender sender, String line);
    ItemFactory getItemFactory();
    Inventory createInventory(InventoryHolder owner, int size, String title);
    org.bukkit.inventory.Merchant createMerchant(String title);
    Inventory createInventory(InventoryHolder owner, InventoryType type, String title);
    BlockData createBlockData(Material m);
    BlockData createBlockData(String data);
    boolean addRecipe(Recipe recipe);
    boolean removeRecipe(NamespacedKey key);
    BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags);
    void shutdown();
}
