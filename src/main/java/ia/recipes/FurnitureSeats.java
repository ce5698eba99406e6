package ia.recipes;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * Finds the furniture a player aims at. Furniture hitboxes are barriers, so the ray passes
 * through barrier blocks and stops at any other non-air block.
 */
public class FurnitureSeats
{
    /**
     * @return the armor stand or item frame showing a custom item that the player's line of
     * sight meets within 5 blocks, or null
     */
    public static Entity getSeat(Player player)
    {
        List<Entity> candidates = player.getNearbyEntities(5, 5, 5);
        candidates.removeIf(e -> !CustomItem.isCustomItem(e instanceof ArmorStand ? ((ArmorStand) e).getHelmet() : e instanceof ItemFrame ? ((ItemFrame) e).getItem() : null));
        if (candidates.isEmpty())
            return null;
        Location point = player.getEyeLocation();
        Vector step = point.getDirection().multiply(0.1);
        for (int i = 0; i < 50; i++, point.add(step))
        {
            Material type = point.getBlock().getType();
            if (!type.isAir() && type != Material.BARRIER)
                return null;
            for (Entity e : candidates)
                if (e.getBoundingBox().contains(point.getX(), point.getY(), point.getZ()))
                    return e;
        }
        return null;
    }
}
