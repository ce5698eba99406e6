/*
 * Registers itself as a listener when built and watches every command from players holding
 * ia.admin.iazip. The leading slash is removed and the whole trimmed command is compared
 * case-insensitively. Accept or decline is passed to the hosting and the command is cancelled.
 * Only accept unregisters the listener; after a decline it keeps listening, so an accept sent
 * later still counts.
 */
package ia.recipes;

import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.Plugin;

/**
 * Listens for /acceptprivacy and /declineprivacy (from players allowed to zip the pack) while a
 * hosting waits for the privacy policy decision.
 */
public class PrivacyPrompt implements Unregisterable {
    private final PrivacyGatedHosting hosting;

    public PrivacyPrompt(Plugin plugin, PrivacyGatedHosting hosting) {
        this.hosting = hosting;
        EventUtils.registerOnce(this, plugin);
    }

    @EventHandler
    private void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        // substring(1) removes the slash. "/acceptprivacy " matches after trimming, but
        // "/acceptprivacy now" does not and runs as a normal command.
        if (event.getPlayer().hasPermission("ia.admin.iazip") && handle(event.getPlayer(), event.getMessage().substring(1)))
            event.setCancelled(true);
    }

    private boolean handle(CommandSender sender, String command) {
        String name = command.trim().toLowerCase();
        if (!name.equals("acceptprivacy") && !name.equals("declineprivacy")) return false;
        hosting.setPrivacyAccepted(sender, name.equals("acceptprivacy"));
        // After a decline the prompt stays registered.
        if (name.equals("acceptprivacy")) unregister();
        return true;
    }
}
