package ia.recipes;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * Walks the player's line of sight in 0.1 block steps up to a distance. A solid block always
 * ends the ray (a fluid too when fluids are included); it counts as a hit only for ENTITY_AND_BLOCK
 * and BLOCK, and BLOCK ignores entities.
 */
public class PlayerRaycast
{
    private final Player player;
    private final double distance;
    private Entity hitEntity;
    private Location hitLocation;
    private boolean includeFluids;

    public PlayerRaycast(Player player, double distance)
    {
        this.player = player;
        this.distance = distance;
    }

    public void setIncludeFluids(boolean includeFluids)
    {
        this.includeFluids = includeFluids;
    }

    /**
     * True if something was hit.
     */
    public boolean trace(RayTarget target)
    {
        Location pos = player.getEyeLocation();
        Vector step = pos.getDirection().multiply(0.1);
        for (double d = 0; d <= distance; d += 0.1, pos.add(step))
        {
            if (target != RayTarget.BLOCK)
                for (Entity e : player.getNearbyEntities(distance, distance, distance))
                    if (e.getBoundingBox().contains(pos.getX(), pos.getY(), pos.getZ()))
                    {
                        hitEntity = e;
                        hitLocation = pos;
                        return true;
                    }
            if (pos.getBlock().getType().isSolid() || includeFluids && pos.getBlock().isLiquid())
            {
                if (target != RayTarget.ENTITY)
                    hitLocation = pos;
                return hasHit();
            }
        }
        return false;
    }

    public boolean hasHit()
    {
        return hitLocation != null;
    }

    public boolean hasHitEntity()
    {
        return hitEntity != null;
    }

    public Entity getHitEntity()
    {
        return hitEntity;
    }

    public org.bukkit.block.Block getHitBlock()
    {
        return hitLocation.getBlock();
    }

    public Location getHitLocation()
    {
        return hitLocation;
    }
}
