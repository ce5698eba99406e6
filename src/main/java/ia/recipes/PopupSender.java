/*
 * Sends a resource pack to a player through the version-specific ResourcePackSender and stores the
 * id it returns. The next send for that player first removes the previous pack by that id. The
 * single instance is created on the first send, which also registers it as a listener, and a quit
 * drops the player's stored id.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public final class PopupSender implements Listener {
    private final ResourcePackSender packSender;
    private static PopupSender instance;

    static Map playerPackIds = new HashMap();

    PopupSender() {
        packSender = (ResourcePackSender) ServiceLocator.getImplementation(ResourcePackSender.class, true);
        EventUtils.register(this, Main.getInstance());
    }

    private static PopupSender getInstance() {
        if(instance == null) {
            instance = new PopupSender();
        }
        return instance;
    }

    public static void sendResourcePack(Player player, String url, String hash, boolean required, String prompt) {
        UUID packID = (UUID)playerPackIds.get(player);
        if(packID != null) {
            PopupSender.getInstance().packSender.removeResourcePack(player, packID);
        }
        // Older senders return null. That null is stored, which skips the removal on the next
        // send.
        packID = PopupSender.getInstance().packSender.setResourcePack2(player, url, hash, required, prompt);
        playerPackIds.put(player, packID);
    }

    @EventHandler
    private void onPlayerQuit(PlayerQuitEvent event) {
        playerPackIds.remove(event.getPlayer());
    }

}
