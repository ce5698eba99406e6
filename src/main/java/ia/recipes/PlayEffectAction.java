/*
 * Plays a configured world effect at the player's eyes, or at the entity or block a projectile
 * hit. For the player it passes a direction data value derived from the yaw.
 */
package ia.recipes;

import org.bukkit.Effect;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;

public class PlayEffectAction extends ItemAction{
    public final Effect effect;

    public PlayEffectAction(Effect effect){
        this.effect = effect;
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        int yaw = (int) player.getLocation().getYaw();
        int data = 0;
        // Facings map to data values: north and its diagonals give 2, south and its diagonals give
        // 3, west 4 and east 5. Any other facing leaves 0.
        switch (BlockUtil.getFacing(yaw, false)){
            case NORTH:
            case NORTH_EAST:
            case NORTH_WEST:
                data = 2;
                break;
            case SOUTH:
            case SOUTH_EAST:
            case SOUTH_WEST:
                data = 3;
                break;
            case WEST:
                data = 4;
                break;
            case EAST:
                data = 5;
                break;
        }
        player.getWorld().playEffect(player.getEyeLocation(), effect, data );
        return ActionResult.success();
    }

    @Override
    public ActionResult handleProjectileHit(ProjectileHitEvent event, CustomItem item, ItemStack slot) {
        // An entity hit is used first, otherwise the hit block; data is always 0 here.
        if(event.getHitEntity() != null)
            event.getHitEntity().getWorld().playEffect(event.getHitEntity().getLocation(), effect, 0);
        else
            event.getHitBlock().getWorld().playEffect(event.getHitBlock().getLocation(), effect, 0);
        return ActionResult.success();
    }
}
