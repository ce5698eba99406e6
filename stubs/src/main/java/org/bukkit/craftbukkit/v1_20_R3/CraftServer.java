// Stand-in for CraftBukkit v1_20_R3's CraftServer: the stand-in server's Server (worlds, players, services).
package org.bukkit.craftbukkit.v1_20_R3;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.block.Furnace;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_20_R3.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_20_R3.boss.CraftBossBar;
import org.bukkit.craftbukkit.v1_20_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R3.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_20_R3.inventory.CraftInventoryCrafting;
import org.bukkit.craftbukkit.v1_20_R3.inventory.CraftInventoryFurnace;
import org.bukkit.craftbukkit.v1_20_R3.inventory.CraftItemFactory;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Holds the worlds, the online players and the recipes; the plugin manager, scheduler and console are
 * handed in by the host that starts it. Its package name carries the version the plug-in detects.
 */
public class CraftServer implements Server {
    private final Logger logger = Logger.getLogger("Minecraft");
    private final Map<String, CraftWorld> worlds = new LinkedHashMap<>();
    private final Map<UUID, CraftPlayer> players = new LinkedHashMap<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final CraftItemFactory itemFactory = new CraftItemFactory();
    private final File worldContainer;
    private final PluginManager pluginManager;
    private final BukkitScheduler scheduler;
    private final ConsoleCommandSender console;
    private boolean running = true;

    public CraftServer(File worldContainer, PluginManager pluginManager, BukkitScheduler scheduler,
            ConsoleCommandSender console) {
        this.worldContainer = worldContainer;
        this.pluginManager = pluginManager;
        this.scheduler = scheduler;
        this.console = console;
    }

    public void addWorld(CraftWorld world) {
        worlds.put(world.getName(), world);
    }

    /** Puts the player online; quitting takes it off. */
    public void addPlayer(CraftPlayer player) {
        players.put(player.getUniqueId(), player);
    }

    public void removePlayer(CraftPlayer player) {
        players.remove(player.getUniqueId());
    }

    public Map<NamespacedKey, Recipe> getRecipes() {
        return recipes;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public String getName() {
        return "CraftBukkit";
    }

    @Override
    public String getVersion() {
        return "stand-in (MC: 1.20.4)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.20.4-R0.1-SNAPSHOT";
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(new ArrayList<>(players.values()));
    }

    @Override
    public Player getPlayer(String name) {
        // Only a full, case-insensitive name matches in this stub; CraftBukkit also accepts a name
        // prefix and returns the closest online player.
        for (CraftPlayer p : players.values()) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public File getWorldContainer() {
        return worldContainer;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** Runs a command of an enabled plug-in's plugin.yml, by name, alias or plugin:name; unknown ones are answered. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        String label = words[0].toLowerCase();
        String name = label.substring(label.indexOf(':') + 1);
        // Only commands of enabled plug-ins are looked up here, while CraftBukkit's command map
        // also holds the server's own commands such as help.
        for (Plugin p : pluginManager.getPlugins()) {
            PluginCommand c = p instanceof JavaPlugin j && p.isEnabled() ? j.getCommand(name) : null;
            if (c != null && (name.equals(label) || label.equals(p.getName().toLowerCase() + ":" + name))) {
                try {
                    c.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
                } catch (Throwable t) {
                    logger.log(Level.SEVERE, "Unhandled exception executing '" + line + "' in " + p.getName(), t);
                    sender.sendMessage("\u00A7cAn internal error occurred while attempting to perform this command");
                }
                return true;
            }
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    @Override
    public ItemFactory getItemFactory() {
        return itemFactory;
    }

    @Override
    public BlockData createBlockData(Material m) {
        return CraftBlockData.newData(m, null);
    }

    @Override
    public BlockData createBlockData(String data) {
        return CraftBlockData.newData(null, data);
    }

    @Override
    public boolean addRecipe(Recipe recipe) {
        return recipe instanceof Keyed k && recipes.putIfAbsent(k.getKey(), recipe) == null;
    }

    @Override
    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        return new CraftBossBar(title, color, style, flags);
    }

    /** A chest inventory; the size must be a multiple of 9 up to 54. */
    @Override
    public org.bukkit.inventory.Merchant createMerchant(String title) {
        return new org.bukkit.craftbukkit.v1_20_R3.inventory.CraftMerchant(title);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size <= 0 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54 slots");
        }
        return new CraftInventory(owner, InventoryType.CHEST, size, title);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        return switch (type) {
            case FURNACE, BLAST_FURNACE, SMOKER -> new CraftInventoryFurnace((Furnace) owner, type, title);
            case CRAFTING -> new CraftInventoryCrafting(owner, 4, title);
            case ANVIL, MERCHANT -> new CraftInventory(owner, type, 3, title);
            case PLAYER -> new CraftInventory(owner, type, 41, title);
            // Each type not listed gets 27 slots in this stub, where CraftBukkit gives a type its
            // own default size, such as 5 for a hopper.
            default -> new CraftInventory(owner, type, 27, title);
        };
    }

    @Override
    public void shutdown() {
        // Only clears the running flag in this stub, whereas CraftBukkit's shutdown stops the
        // server.
        running = false;
    }
}
