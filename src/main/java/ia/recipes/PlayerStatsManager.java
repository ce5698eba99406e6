/*
 * Keeps one NBT stats file per online player in a map keyed by UUID, loading it on join and for
 * players already online at construction. Setters change the file in memory and mark it dirty.
 * Saving writes only dirty files: on quit, off the main thread on world saves at most every ten
 * seconds, and synchronously when this plugin disables. A player's file must be loaded before use,
 * since setters do nothing and typed getters return the default without one.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import lonelibs.dev.lone.fastnbt.nms.nbt.NFile;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.plugin.Plugin;

public class PlayerStatsManager implements Unregisterable
{
    final Plugin plugin;
    final ItemManager config;
    /**
     * Synchronized because saveAll can read it from an asynchronous scheduler task while join and
     * quit handlers change it on the main thread.
     */
    protected final Map playerStats;
    /**
     * Starts at 0, so the first world save event always triggers a save.
     */
    long lastSaveTime;
    
    public PlayerStatsManager(final Plugin plugin, final ItemManager config) {
        this.playerStats = Collections.synchronizedMap(new HashMap());
        this.lastSaveTime = 0L;
        this.plugin = plugin;
        this.config = config;
        EventUtils.registerOnce(this, plugin);
        // On a reload the players already online get their stats back at once.
        for (Player player : Bukkit.getOnlinePlayers()) loadPlayerStats(player);
    }
    
    public void loadPlayerStats(final Player player) {
        // The path is storageFolder + players/stats/<uuid>.nbt, built by plain string
        // concatenation, so storageFolder must end with a separator.
        final File playerStatsFile = new File(ItemManager.storageFolder + "players/stats/" + player.getUniqueId().toString() + ".nbt");
        try {
            this.playerStats.put(player.getUniqueId(), new PlayerStatsFile(new NFile(playerStatsFile)));
        }
        catch (Exception ex) {
            this.plugin.getLogger().log(Level.SEVERE, ChatColor.RED + "Error loading player stats file '" + player.getName() + "' " + ChatColor.AQUA + player.getUniqueId() + ChatColor.RED + ": " + ChatColor.YELLOW + ex.getMessage());
            ex.printStackTrace();
            // Recovery moves the unreadable file to players/stats/corrupted/<uuid>___<millis>.nbt,
            // then opens a new NFile at the now-empty original path f. If this also fails, the
            // player gets no map entry, so their stat setters do nothing and getters return
            // defaults.
            try {
                File f = new File(ItemManager.storageFolder + "players/stats/" + player.getUniqueId().toString() + ".nbt");
                FileUtils.moveFile(playerStatsFile, new File(ItemManager.storageFolder + "players/stats/corrupted/" + player.getUniqueId().toString() + "___" + System.currentTimeMillis() + ".nbt"));
                this.playerStats.put(player.getUniqueId(), new PlayerStatsFile(new NFile(f)));
                this.plugin.getLogger().log(Level.SEVERE, "Moved corrupted file to 'corrupted' folder and re-generated new one.");
            }
            catch (Exception e) {
                this.plugin.getLogger().log(Level.SEVERE, ChatColor.RED + "Error Re-generating player stats file '" + player.getName() + "' " + ChatColor.AQUA + player.getUniqueId().toString() + ChatColor.RED + ": " + ChatColor.YELLOW + e.getMessage());
                e.printStackTrace();
            }
        }
    }
    
    public boolean hasStats(final Player player) {
        return this.playerStats.containsKey(player.getUniqueId());
    }
    
    public boolean hasStat(final Player player, final String key) {
        // Unlike the typed getters, this does not check hasStats; the player's file must be
        // loaded, or dereferencing .file throws NullPointerException.
        return ((PlayerStatsFile) this.playerStats.get(player.getUniqueId())).file.hasKey(key);
    }
    
    public void setIntStat(final Player player, final String key, final int value) {
        if (!this.hasStats(player)) {
            return;
        }
        final PlayerStatsFile playerStatsFile = (PlayerStatsFile) this.playerStats.get(player.getUniqueId());
        final NFile playerStats = playerStatsFile.file;
        // An unchanged value is skipped so the file is not marked dirty and rewritten for nothing.
        if (playerStats.getInt(key) == value) {
            return;
        }
        playerStatsFile.setDirty(true);
        playerStats.setInt(key, value);
    }
    
    public void incrementStat(final Player player, final String key) {
        if (!this.hasStats(player)) {
            return;
        }
        final PlayerStatsFile playerStatsFile = (PlayerStatsFile) this.playerStats.get(player.getUniqueId());
        final NFile playerStats = playerStatsFile.file;
        // Always marks the file dirty; the sum follows Java int arithmetic and wraps past
        // Integer.MAX_VALUE.
        playerStatsFile.setDirty(true);
        playerStats.setInt(key, playerStats.getInt(key) + 1);
    }
    
    public void decrementStat(final Player player, final String key) {
        if (!this.hasStats(player)) {
            return;
        }
        final PlayerStatsFile playerStatsFile = (PlayerStatsFile) this.playerStats.get(player.getUniqueId());
        final NFile playerStats = playerStatsFile.file;
        playerStatsFile.setDirty(true);
        playerStats.setInt(key, playerStats.getInt(key) - 1);
    }
    
    public int getIntStat(final Player player, final String key, final int defaultValue) {
        if (!this.hasStats(player)) {
            return defaultValue;
        }
        final NFile playerStats = ((PlayerStatsFile) this.playerStats.get(player.getUniqueId())).file;
        // hasKey separates a stored value from an absent one, so a stored 0 is returned rather
        // than the default.
        if (playerStats.hasKey(key)) {
            return playerStats.getInt(key);
        }
        return defaultValue;
    }
    
    public void setFloatStat(final Player player, final String key, final float value) {
        if (!this.hasStats(player)) {
            return;
        }
        final PlayerStatsFile playerStatsFile = (PlayerStatsFile) this.playerStats.get(player.getUniqueId());
        final NFile playerStats = playerStatsFile.file;
        // Exact float comparison: NaN never compares equal, so setting NaN always marks the file
        // dirty.
        if (playerStats.getFloat(key) == value) {
            return;
        }
        playerStatsFile.setDirty(true);
        playerStats.setFloat(key, value);
    }
    
    public float getFloatStat(final Player player, final String key, final float defaultValue) {
        if (!this.hasStats(player)) {
            return defaultValue;
        }
        final NFile playerStats = ((PlayerStatsFile) this.playerStats.get(player.getUniqueId())).file;
        if (playerStats.hasKey(key)) {
            return playerStats.getFloat(key);
        }
        return defaultValue;
    }
    
    public int getRawIntStat(final Player player, final String key) {
        // Reads the raw NFile value with no hasStats or hasKey check, so the player's file must
        // already be loaded.
        return ((PlayerStatsFile) this.playerStats.get(player.getUniqueId())).file.getInt(key);
    }
    
    void savePlayerStats(final UUID uuid) {
        // Does nothing for players with no loaded file or no unsaved changes; otherwise it clears
        // the dirty flag before writing.
        final PlayerStatsFile playerStatsFile = (PlayerStatsFile) this.playerStats.get(uuid);
        if (playerStatsFile != null) {
            if (!playerStatsFile.isDirty()) {
                return;
            }
            try {
                playerStatsFile.setDirty(false);
                playerStatsFile.file.save();
            }
            catch (IOException e) {
                Log.error("Error saving player stats: " + uuid, e);
            }
        }
    }
    
    public void saveAllNow() {
        int countSaved = 0;
        // Visits every loaded file and writes each dirty one; an IOException is logged, and the
        // loop moves on to the next player.
        for (final Map.Entry entry : (Set<Map.Entry>) this.playerStats.entrySet()) {
            try {
                final PlayerStatsFile pStats = (PlayerStatsFile) entry.getValue();
                if (!pStats.isDirty()) {
                    continue;
                }
                pStats.file.save();
            }
            catch (IOException e) {
                Log.error("Error saving player stats: " + entry.getKey(), e);
            }
            ++countSaved;
        }
        // The summary is logged only when the debug.player-stats.log-save option is on.
        if (Main.config.getBoolean("debug.player-stats.log-save")) {
            Log.info(ChatColor.YELLOW + "Saved " + countSaved + " player stats files");
        }
    }
    
    public void saveAll(final boolean async) {
        if (async) {
            // Runs saveAllNow on a Bukkit async worker so file writes stay off the main server
            // thread.
            Bukkit.getServer().getScheduler().runTaskAsynchronously(this.plugin, this::saveAllNow);
        }
        else {
            this.saveAllNow();
        }
    }
    
    @EventHandler
    void onPlayerJoin(final PlayerJoinEvent e) {
        this.loadPlayerStats(e.getPlayer());
    }
    
    @EventHandler
    void onPlayerQuit(final PlayerQuitEvent e) {
        // Saving must come before removal; once the entry is gone, savePlayerStats finds nothing
        // and the unsaved changes are lost.
        this.savePlayerStats(e.getPlayer().getUniqueId());
        this.playerStats.remove(e.getPlayer().getUniqueId());
    }
    
    // Saves at most once every 10 seconds
    @EventHandler
    void onWorldSave(final WorldSaveEvent e) {
        if (System.currentTimeMillis() - this.lastSaveTime <= 10000L) {
            return;
        }
        // If a save ran at time T, a world save at T+4 s is skipped and one at T+12 s saves again,
        // so one round of per-world save events usually leads to a single write.
        this.lastSaveTime = System.currentTimeMillis();
        this.saveAll(true);
    }
    
    @EventHandler
    void onPluginDisable(final PluginDisableEvent e) {
        // PluginDisableEvent fires for every plugin; only this manager's own plugin triggers the
        // save, which runs synchronously so it finishes during shutdown.
        if (!e.getPlugin().getName().equals(this.plugin.getName())) {
            return;
        }
        this.saveAllNow();
    }
}
