/*
 * Wraps either a living entity or a fixed location, and answers position queries and teleports
 * from whichever one is set.
 */
package ia.recipes;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;

/**
 * What a model is bound to: a living entity, or a bare location for models without one.
 */
public class EntityHolder
{
    public final LivingEntity entity;
    /**
     * Set only by the location constructor; with an entity it stays null.
     */
    private Location location;

    public EntityHolder(LivingEntity entity)
    {
        this.entity = entity;
    }

    public EntityHolder(Location location)
    {
        this.entity = null;
        this.location = location;
    }

    public boolean hasEntity()
    {
        return entity != null;
    }

    public Location getLocation()
    {
        // With an entity, each call asks the entity, so the result follows its movement.
        return entity != null ? entity.getLocation() : location;
    }

    public World getWorld()
    {
        return getLocation().getWorld();
    }

    public void teleport(Location location)
    {
        // Without an entity, only the stored reference is replaced and nothing in the world moves.
        if (entity != null)
            entity.teleport(location);
        else
            this.location = location;
    }
}
