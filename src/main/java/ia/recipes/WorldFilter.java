package ia.recipes;

import org.bukkit.World;

/**
 * Tells whether block updates are worth sending to a world.
 */
public final class WorldFilter {

    /**
     * True while players are in the world.
     */
    public static boolean isEnabled(World world) {
        return !world.getPlayers().isEmpty();
    }
}
