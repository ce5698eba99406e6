/*
 * Holds cooldown state: display timers keyed first by player UUID and then by item hash, plus one
 * boss bar per player. updateCooldown looks up the timer for a player and item and toggles its
 * visibility, and it does nothing if the item, the player's map or the timer is missing.
 */
package ia.recipes;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class CooldownManager {
    public final HashMap<UUID, HashMap<String, DisplayTimer>> playerEntries = new HashMap<>();
    /**
     * Keyed by the Player object rather than UUID, so an entry stays until removeBossBar or
     * clearAll drops it.
     */
    public final HashMap<Player, BossBar> bossBars = new HashMap<>();

    public void clearAll() {
        bossBars.clear();
        playerEntries.clear();
    }

    public BossBar getBossBar(Player player) {
        return bossBars.get(player);
    }

    public void removeBossBar(Player p) {
        bossBars.remove(p);
    }

    public void updateCooldown(CustomItem customItem, Player player, boolean visible) {
        if (customItem == null)
            return;
        HashMap<String, DisplayTimer> playerItemMap = playerEntries.get(player.getUniqueId());
        if (playerItemMap == null)
            return;
        DisplayTimer timer = playerItemMap.get(customItem.hash);
        if (timer != null)
            timer.setVisible(visible, player);
    }
}
