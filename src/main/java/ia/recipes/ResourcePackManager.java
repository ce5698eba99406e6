/*
 * Holds the shared resource pack state. It picks the hosting implementation from config, creates
 * the generator, protection listener and event listener, and tracks a ResourcePackStatus per
 * player. Statuses live in a WeakHashMap keyed by Player, and getStatus reports NONE for any
 * player without an entry. setStatus and removeStatus are driven by the event and packet
 * listeners, and the protection listener reads statuses back.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import java.util.WeakHashMap;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ResourcePackManager {
    /**
     * Read from resource-pack.delay-ticks, defaulting to 1.
     */
    public final long delayTicks;
    final Plugin plugin;
    public final ResourcePackProtectionListener protectionListener;
    public ResourcePackGenerator logger;
    public ResourcePackHosting host;
    public ResourcePackListener listener;
    public final boolean kickOnDecline;
    private final WeakHashMap playerStatuses = new WeakHashMap<>();

    public ResourcePackManager(Plugin plugin) {
        this.plugin = plugin;

        // Counts the enabled hosting options. Each enabled option overwrites host, so the last one
        // checked wins. For example, enabling self-host and no-host gives NoHostHosting with
        // counter 2.
        int counter = 0;

        if (Main.config.getBoolean("resource-pack.hosting.lobfile.enabled")) {
            // Below Version.v1_17_R1 this option falls back to NoHostHosting but still counts as
            // enabled.
            if (!Version.isAtLeast(Version.v1_17_R1)) {
                Log.info(" ");
                Log.info(" ");
                Log.info("Error: lobfile hosting is only supported on Spigot 1.17+.");
                Log.info(" ");
                Log.info(" ");
                this.host = new NoHostHosting(plugin, this);
            } else {
                this.host = new LobfileHosting(plugin, this);
            }
            ++counter;
        }

        if (Main.config.getBoolean("resource-pack.hosting.catbox.enabled")) {
            this.host = new CatboxHosting(plugin, this);
            ++counter;
        }


        if (Main.config.getBoolean("resource-pack.hosting.auto-external-host.enabled")) {
            this.host = new AutoExternalHosting(plugin, this);
            ++counter;
        }

        if (Main.config.getBoolean("resource-pack.hosting.self-host.enabled")) {
            this.host = new SelfHosting(plugin, this);
            ++counter;
        }

        if (Main.config.getBoolean("resource-pack.hosting.external-host.enabled")) {
            this.host = new ExternalHosting(plugin, this);
            ++counter;
        }

        if (Main.config.getBoolean("resource-pack.hosting.no-host.enabled")) {
            this.host = new NoHostHosting(plugin, this);
            ++counter;
        }

        // If no option is enabled, FallbackHosting is used.
        if (this.host == null) {
            this.host = new FallbackHosting(plugin, this);
        }

        if (counter > 1) {
            Log.info(" ");
            Log.info(" ");
            Log.info("Error: Please check your config.yml and see if you have enabled 'no-host', 'self-host', 'external-host' and 'auto-external-host'.\nYou must enable one of them not all or none.");
            Log.info(" ");
            Log.warn("Enabled 'no-host' option temporarily.");
            Log.info(" ");
            Log.info(" ");
        }

        this.kickOnDecline = Main.config.getBoolean("resource-pack.kick-player-on-decline");
        this.delayTicks = Main.config.getInt("resource-pack.delay-ticks", 1);
        this.logger = new ResourcePackGenerator(this);
        this.protectionListener = new ResourcePackProtectionListener();

        if (this.listener != null) this.listener.unregister();
        this.listener = new ResourcePackListener(this);
        this.listener.register(plugin);

        // After a reload the status map starts empty, so players already online are marked
        // INSTALLED. With a non-NONE status, the packet listener blanks any later send of the
        // hosted pack to them.
        if (Main.wasReloaded()) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (!this.playerStatuses.containsKey(player)) {
                    Log.warn("Warning: forcefully setting player resourcepack status to installed because the plugin was reloaded.");
                    this.playerStatuses.put(player, ResourcePackStatus.INSTALLED);
                }
            }
        }
    }

    /**
     * NONE is stored as absence, so getStatus returns NONE for both cleared and unknown players.
     */
    public void setStatus(Player player, ResourcePackStatus status) {
        if (status == ResourcePackStatus.NONE) {
            this.playerStatuses.remove(player);
            return;
        }
        this.playerStatuses.put(player, status);
    }

    public void removeStatus(Player player) {
        this.playerStatuses.remove(player);
    }

    public ResourcePackStatus getStatus(Player player) {
        if (!this.playerStatuses.containsKey(player)) return ResourcePackStatus.NONE;

        return (ResourcePackStatus) this.playerStatuses.get(player);
    }

    /**
     * Only INSTALLED counts; a player without an entry gives false.
     */
    public boolean isInstalled(Player player) {
        ResourcePackStatus status = (ResourcePackStatus) this.playerStatuses.get(player);
        if (status == null) return false;

        return status == ResourcePackStatus.INSTALLED;
    }

    /**
     * The host cleans up first, then the event listener, packet listener and protection listener
     * are unregistered.
     */
    public void shutdown() {
        this.host.cleanup();
        this.listener.unregister();
        this.protectionListener.unregister();
    }
}
