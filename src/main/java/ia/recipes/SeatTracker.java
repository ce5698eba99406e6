package ia.recipes;

import java.util.WeakHashMap;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Remembers the furniture a player has just placed, so the interact events of the same click do
 * not make the player sit on it or use it at once.
 */
public class SeatTracker
{
    private final WeakHashMap<Player, Entity> placed = new WeakHashMap<>();

    /** The player stays tracked until the next tick. */
    public void track(Player player, Entity furniture)
    {
        placed.put(player, furniture);
        Scheduler.runLater(() -> placed.remove(player, furniture), 1L);
    }

    public boolean isTracked(Player player)
    {
        return placed.containsKey(player);
    }
}
