package ia.recipes;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Item action that damages the entity an item event targets; the generic handler does nothing and
 * reports success.
 */
public class DamageEntityAction extends ItemAction {
    public final float damage;

    public DamageEntityAction(float damage) {
        this.damage = damage;
    }

    @Override
    public ActionResult handle(Event event, CustomItem customItem, ItemStack item, Player player) {
        return ActionResult.success();
    }

    @Override
    public ActionResult handleEntityDamage(EntityDamageByEntityEvent event, CustomItem customItem, ItemStack item) {
        return event.getDamager() instanceof Player ? damage((Player) event.getDamager(), event.getEntity(), damage) : ActionResult.fail();
    }

    @Override
    public ActionResult handleInteractEntity(PlayerInteractEntityEvent event, CustomItem customItem, ItemStack item) {
        return damage(event.getPlayer(), event.getRightClicked(), damage);
    }

    @Override
    public ActionResult handleProjectileHit(ProjectileHitEvent event, CustomItem customItem, ItemStack item) {
        return event.getEntity().getShooter() instanceof Player ? damage((Player) event.getEntity().getShooter(), event.getHitEntity(), damage) : ActionResult.fail();
    }

    /**
     * Asks the other plug-ins first with a simulated damage event (protections can cancel it, and
     * the item listeners skip it), then deals the damage it settled on. Fails for the player
     * itself and for null or non-living targets.
     */
    static ActionResult damage(Player player, Entity target, float damage) {
        if (!(target instanceof LivingEntity) || target == player)
            return ActionResult.fail();
        SimEntityDamageEvent ev = new SimEntityDamageEvent(player, target, DamageCause.ENTITY_ATTACK, damage);
        if (!EventUtils.fireEvent(ev))
            return ActionResult.fail();
        ((LivingEntity) target).damage(ev.getDamage());
        return ActionResult.success();
    }
}
