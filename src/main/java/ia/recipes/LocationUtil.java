package ia.recipes;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Rotation;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * Turns item frame rotations and block faces into yaws, and finds entities around a location.
 */
public class LocationUtil
{
    private static final BlockFace[] FACES = {BlockFace.SOUTH, BlockFace.WEST, BlockFace.NORTH, BlockFace.EAST};

    /**
     * The frame rotation in quarter turns, NONE being south. The 45 degree steps round down.
     */
    public static BlockFace rotationToFace(Rotation rotation)
    {
        return FACES[rotation.ordinal() / 2];
    }

    /**
     * South is yaw 0, west 90, north 180, east 270 (-90).
     */
    public static float faceToYaw(BlockFace face)
    {
        for (int i = 0; i < FACES.length; i++)
            if (FACES[i] == face)
                return i * 90;
        return 0;
    }

    public static List<Entity> getNearbyEntities(Location location, double radius, EntityType type)
    {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : location.getWorld().getEntities())
            if (entity.getType() == type && entity.getLocation().distanceSquared(location) <= radius * radius)
                found.add(entity);
        return found;
    }
}
