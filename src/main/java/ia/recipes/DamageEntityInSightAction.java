/*
 * Casts a ray from the player for up to distance blocks and hands the first entity it hits to the
 * shared damage routine, which fires a simulated damage event before hurting the target.
 */
package ia.recipes;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Damages the first entity in the player's line of sight within distance blocks.
 */
public class DamageEntityInSightAction extends ItemAction {
    public final float damage;
    public final int distance;

    public DamageEntityInSightAction(float damage, int distance) {
        this.damage = damage;
        this.distance = distance;
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        PlayerRaycast raycast = new PlayerRaycast(player, distance);
        // Both checks must pass: the trace has to report a hit, and that hit has to be an entity.
        if (!raycast.trace(RayTarget.ENTITY) || !raycast.hasHitEntity())
            return ActionResult.fail();
        return DamageEntityAction.damage(player, raycast.getHitEntity(), damage);
    }
}
