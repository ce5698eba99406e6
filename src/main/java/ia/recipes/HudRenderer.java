package ia.recipes;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

/**
 * Redraws every online player's HUD a few times a second and forgets a player's HUD on quit.
 */
public class HudRenderer implements Unregisterable {
    final Plugin plugin;
    final ItemManager registry;

    public HudRenderer(Plugin plugin, ItemManager registry) {
        this.plugin = plugin;
        this.registry = registry;
    }

    public void init() {
        shutdown();
        EventUtils.registerOnce(this, plugin);
        Scheduler.runTimer(task -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                registry.hudManager.get(player).refreshPlaceholders();
                registry.hudManager.refresh(player);
            }
        }, 5, 5);
    }

    /** Stops the redraw and removes the HUDs shown. */
    public void shutdown() {
        Scheduler.cancelTasks(getClass());
        for (Player player : Bukkit.getOnlinePlayers()) BossBarSender.hide(player);
    }

    @EventHandler
    void onQuit(PlayerQuitEvent e) {
        registry.hudManager.players.remove(e.getPlayer().getUniqueId());
        BossBarSender.hide(e.getPlayer());
    }
}
