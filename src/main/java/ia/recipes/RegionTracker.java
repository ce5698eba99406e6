package ia.recipes;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;

/**
 * Block positions marked by the note block handling; unregister drops the instance and its
 * positions.
 */
public class RegionTracker {
    private static RegionTracker instance;
    private final Set<Location> tracked = ConcurrentHashMap.newKeySet();

    public static RegionTracker getInstance() {
        if (instance == null) instance = new RegionTracker();
        return instance;
    }

    public void unregister() {
        instance = null;
    }

    public void track(Location location) {
        tracked.add(location.getBlock().getLocation());
    }

    public boolean contains(Location location) {
        return tracked.contains(location.getBlock().getLocation());
    }
}
