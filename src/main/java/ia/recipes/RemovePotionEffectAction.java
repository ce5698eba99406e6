/*
 * Clears one potion effect type from the entity an item event targets: the damaged entity, the
 * right-clicked entity or the entity a projectile hit. Each handler passes that entity to
 * removeFrom, which succeeds only when it is a LivingEntity that had the effect. The generic
 * handle removes nothing and reports success.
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
import org.bukkit.potion.PotionEffectType;

public class RemovePotionEffectAction extends ItemAction {

    public final PotionEffectType potionType;

    public RemovePotionEffectAction(PotionEffectType potionType) {
        this.potionType = potionType;
    }

    @Override
    public ActionResult handle(Event event, CustomItem customItem, ItemStack item, Player player) {
        return ActionResult.success();
    }

    @Override
    public ActionResult handleEntityDamage(EntityDamageByEntityEvent event, CustomItem customItem, ItemStack item) {
        return removeFrom(event.getEntity());
    }

    @Override
    public ActionResult handleInteractEntity(PlayerInteractEntityEvent event, CustomItem customItem, ItemStack item) {
        return removeFrom(event.getRightClicked());
    }

    @Override
    public ActionResult handleProjectileHit(ProjectileHitEvent event, CustomItem customItem, ItemStack item) {
        // getHitEntity is null when a block was hit, which makes removeFrom fail.
        return removeFrom(event.getHitEntity());
    }

    private ActionResult removeFrom(Entity entity) {
        if (entity instanceof LivingEntity) {
            LivingEntity livingEntity = (LivingEntity) entity;
            // Bukkit's removePotionEffect returns nothing, so this check is what lets the result
            // report whether an effect was removed.
            if (livingEntity.hasPotionEffect(this.potionType)) {
                livingEntity.removePotionEffect(this.potionType);
                return ActionResult.success();
            }
        }
        return ActionResult.fail();
    }
}
