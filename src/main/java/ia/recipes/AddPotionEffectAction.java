/*
 * Applies one configured potion effect to the entity an item event targets: the damaged entity,
 * the right-clicked entity or the entity a projectile hit. All three handlers pass that entity to
 * applyTo, which succeeds only when it is a LivingEntity and addPotionEffect returns true. The
 * generic handle applies nothing and reports success.
 */
package ia.recipes;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class AddPotionEffectAction extends ItemAction {

    public final PotionEffectType potionType;
    public final int amplifier;
    public final int duration;

    /**
     * The duration is in server ticks and the amplifier is zero-based, as PotionEffect expects, so
     * amplifier 0 is level I.
     */
    public AddPotionEffectAction(PotionEffectType potionType, int amplifier, int duration) {
        this.potionType = potionType;
        this.amplifier = amplifier;
        this.duration = duration;
    }

    @Override
    public ActionResult handle(Event event, CustomItem customItem, ItemStack item, Player player) {
        return ActionResult.success();
    }

    @Override
    public ActionResult handleEntityDamage(EntityDamageByEntityEvent event, CustomItem customItem, ItemStack item) {
        return applyTo(event.getEntity());
    }

    @Override
    public ActionResult handleInteractEntity(PlayerInteractEntityEvent event, CustomItem customItem, ItemStack item) {
        return applyTo(event.getRightClicked());
    }

    @Override
    public ActionResult handleProjectileHit(ProjectileHitEvent event, CustomItem customItem, ItemStack item) {
        // getHitEntity is null when the projectile hit a block; applyTo then fails because null is
        // not a LivingEntity.
        return applyTo(event.getHitEntity());
    }

    private ActionResult applyTo(Entity entity) {
        // PotionEffect takes duration before amplifier, so the argument order here differs from
        // the constructor's.
        if (entity instanceof LivingEntity && ((LivingEntity) entity).addPotionEffect(new PotionEffect(this.potionType, this.duration, this.amplifier))) {
            return ActionResult.success();
        }
        return ActionResult.fail();
    }
}
