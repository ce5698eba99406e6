/*
 * Sorts entities into three groups for area damage, and parses group names from the config.
 */
package ia.recipes;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;

/**
 * Entity groups of the damage_near_entities action (entity_groups).
 */
public enum EntityGroup {
    HOSTILE,
    PLAYERS,
    PASSIVE;

    /**
     * Case-insensitive; null for an unknown name.
     */
    public static EntityGroup fromName(String name) {
        // Scans the three constants; a null name matches none, since equalsIgnoreCase(null) is
        // false.
        for (EntityGroup g : values())
            if (g.name().equalsIgnoreCase(name))
                return g;
        return null;
    }

    public boolean matches(Entity e) {
        switch (this) {
            case HOSTILE:
                return e instanceof Monster;
            case PLAYERS:
                return e instanceof Player;
            default:
                // PASSIVE is any Mob that is not a Monster, so animals count, while players and
                // armor stands do not, as they are not Mobs.
                return e instanceof Mob && !(e instanceof Monster);
        }
    }
}
