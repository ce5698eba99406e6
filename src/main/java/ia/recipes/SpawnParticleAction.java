/*
 * Spawns 40 particles of one type at the player's eyes, or at the entity or block a projectile
 * hit. Both handlers always report success.
 */
package ia.recipes;

import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;

public class SpawnParticleAction extends ItemAction{
    public final Particle particle;

    public SpawnParticleAction(Particle particle){
        this.particle = particle;
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        player.getWorld().spawnParticle(particle, player.getEyeLocation(), 40);
        return ActionResult.success();
    }

    @Override
    public ActionResult handleProjectileHit(ProjectileHitEvent event, CustomItem item, ItemStack slot) {
        // The hit entity is used when present; otherwise the hit block's location is used.
        if (event.getHitEntity() != null)
            event.getHitEntity().getWorld().spawnParticle(particle, event.getHitEntity().getLocation(), 40);
        else
            event.getHitBlock().getWorld().spawnParticle(particle, event.getHitBlock().getLocation(), 40);
        return ActionResult.success();
    }
}
