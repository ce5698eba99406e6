package ia.recipes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Per player, a server-type title that replaces the title of the next window opened.
 */
public class NmsHelper {
    static final Map<Player, Object> titles = new ConcurrentHashMap<>();

    public static Object getCachedNms(Player player) {
        return titles.get(player);
    }

    public static void clearCachedNms(Player player) {
        titles.remove(player);
    }
}
