/*
 * Repeating task that waits until the pack is built and no URL check is running. It then schedules
 * the pack for the joined player and stops itself.
 */
package ia.recipes;

import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

class JoinPackTask extends BukkitRunnable {
    final PlayerJoinEvent event;
    final ResourcePackHosting hosting;

    JoinPackTask(ResourcePackHosting hosting, PlayerJoinEvent event) {
        this.hosting = hosting;
        this.event = event;
    }

    public void run() {
        if (this.hosting.settings.logger.completed && !this.hosting.checking) {
            this.hosting.sendPackLater(this.event.getPlayer());
            cancel();
        }
    }
}
