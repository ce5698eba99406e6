/*
 * Particle effect tied to a locator bone. It resolves the particle by name when built and spawns
 * it with a fixed count, spread and speed, either for each player within 32 blocks of a location
 * or for one given player.
 */
package ia.recipes;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;

public class ParticleEffect extends LocationEffect
{
    public Bone bone;
    public Particle particle;
    public float speed;
    public int count;

    float deltaX, deltaY, deltaZ;

    public ParticleEffect(Bone bone, String particleName, float speed, int count, float x, float y, float z)
    {
        this.bone = bone;
        this.particle = Particles2.getService().particleByName(particleName);
        // An unknown name is logged once and leaves particle null, so every spawn method then does
        // nothing.
        if (this.particle == null)
        {
            Log.error("Unknown particle '" + particleName + "' for locator " + bone.getNamespacedID());
        }

        this.speed = speed;
        this.count = count;
        this.deltaX = x;
        this.deltaY = y;
        this.deltaZ = z;
    }

    @Override
       public void playAt(Location location)
       {
           if (particle == null) return;
           for (Player player : (List<Player>) (List) location.getWorld().getPlayers())
           {
               // Only players in the location's world are checked, so distance is always measured
               // within one world.
               if (location.distance(player.getLocation()) < 32)
               {
                   player.spawnParticle(particle, location, count, deltaX, deltaY, deltaZ, speed);
               }
           }
       }

    /**
     * Distance is measured from location, but the particles appear at x, y, z, which may be
     * elsewhere.
     */
    public void spawnAt(Location location, double x, double y, double z)
    {
        if (particle == null) return;
        for (Player player : (List<Player>) (List) location.getWorld().getPlayers())
        {
            if (location.distance(player.getLocation()) < 32)
            {
                player.spawnParticle(particle, x, y, z, count, deltaX, deltaY, deltaZ, speed);
            }
        }
    }

    /**
     * No distance check; the particles are sent only to this player.
     */
    public void spawnFor(Player player, double x, double y, double z)
    {
        if (particle == null) return;
        player.spawnParticle(particle, x, y, z, count, deltaX, deltaY, deltaZ, speed);
    }
}
