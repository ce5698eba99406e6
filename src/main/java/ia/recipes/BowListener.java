/*
 * Applies custom bow settings to fired projectiles and runs BOW_SHOT actions. When a BowItem
 * shoots, its weight is stored on the projectile as IAArrowDamage metadata and other projectile
 * effects are set from the bow's flags. Later, projectile damage from an arrow that carries this
 * metadata is rescaled by that weight.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

public class BowListener implements Unregisterable {
    public BowListener(Plugin plugin, ItemManager manager) {
        EventUtils.registerOnce(this, plugin);
        manager.itemActionListener.register(new EventBinding(EntityShootBowEvent.class, (event, items, item) -> onShootBow((EntityShootBowEvent) event, items, item)));
    }

    @EventHandler(ignoreCancelled = true)
    public void onProjectileDamage(EntityDamageByEntityEvent event) {
        // Custom damage events pass through unchanged.
        if(EventUtils.isCustomDamageEvent(event)){
            return;
        }

        if(event.getCause() != EntityDamageEvent.DamageCause.PROJECTILE) {
            return;
        }

        if(event.getDamager() instanceof Arrow) {
            if(!event.getDamager().hasMetadata("IAArrowDamage")) {
                return;
            }

            int damage = event.getDamager().getMetadata("IAArrowDamage").get(0).asInt();
            // The new damage is final damage times weight, divided by 2, in double math. Final
            // damage 6 with weight 3 gives 9, and weight 2 keeps it at 6.
            event.setDamage((event.getFinalDamage()*damage)/2);
        }
    }

    @EventAnnotation
    void onShootBow(EntityShootBowEvent event, CustomItem customItem, ItemStack item) {
        if(customItem == null) return;
        // The cast below relies on every custom item of type BOW being a BowItem.
        if(customItem.getType() != Material.BOW) return;
        BowItem bow = (BowItem) customItem;
        // A weight of -1 stores no metadata, so that bow's arrows deal normal damage.
        if (bow.weight != -1) {
            event.getProjectile().setMetadata("IAArrowDamage", new FixedMetadataValue(Main.getInstance(), bow.weight));
        }
        if (bow.hidden) {
            event.getProjectile().setFireTicks(100);
        }
        event.getProjectile().setGlowing(bow.ignoreDurability);
        customItem.runActions(event.getEntity(), TriggerType.BOW_SHOT, action -> ((ItemAction) action).handleShootBow(event, customItem, item));
    }
}
