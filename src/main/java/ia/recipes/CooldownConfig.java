package ia.recipes;

import org.bukkit.entity.Player;

/**
 * The extra click cooldown of a player: a laggy client's clicks arrive late and bunched, so its
 * latency is added to the base cooldown of the listeners.
 */
public class CooldownConfig {
    private static final CooldownConfig instance = new CooldownConfig();

    public static CooldownConfig getInstance() {
        return instance;
    }

    /** Extra milliseconds for this player. */
    public int getCooldownFor(Player player) {
        return player.getPing();
    }
}
