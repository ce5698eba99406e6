/*
 * Ties custom items to the projectiles they launch and runs their actions on launch and impact.
 * Launch arrives by two bindings on the registry's itemActionListener, ProjectileLaunchEvent and
 * ItemUseEvent; both run ITEM_THROW actions and tag the projectile with the item's namespaced ID
 * and stack as metadata. onProjectileHit reads those tags back to find the item and runs
 * ITEM_HIT_GROUND or ITEM_HIT_ENTITY actions.
 */
package ia.recipes;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class ProjectileListener implements Unregisterable {
   private final Plugin plugin;
   private final ItemManager itemRegistry;

   public ProjectileListener(Plugin plugin, ItemManager itemRegistry) {
      this.plugin = plugin;
      this.itemRegistry = itemRegistry;
      // Registers this object with Bukkit so the @EventHandler onProjectileHit receives hits.
      EventUtils.registerOnce(this, plugin);
      itemRegistry.itemActionListener.register(new EventBinding(ProjectileLaunchEvent.class, (event, customItem, itemStack) -> onProjectileLaunch((ProjectileLaunchEvent) event, customItem, itemStack)));
      itemRegistry.itemActionListener.register(new EventBinding(ItemUseEvent.class, (event, customItem, itemStack) -> onCustomProjectileLaunch((ItemUseEvent) event, customItem, itemStack)));
   }

   @EventAnnotation
   public void onProjectileLaunch(ProjectileLaunchEvent event, CustomItem customItem, ItemStack stack) {
      customItem.runActions((LivingEntity) event.getEntity().getShooter(), TriggerType.ITEM_THROW, action -> action.handleProjectileLaunch(event, customItem, stack));
      // These two metadata keys must match the ones read in onProjectileHit, where value() returns
      // the stored stack.
      event.getEntity().setMetadata("IAProjectileNamespacedID", new FixedMetadataValue(plugin, customItem.getNamespacedID()));
      event.getEntity().setMetadata("IAProjectileItemStack", new FixedMetadataValue(plugin, stack));
   }

   @EventAnnotation
   public void onCustomProjectileLaunch(ItemUseEvent useEvent, CustomItem customItem, ItemStack stack) {
      customItem.runActions(useEvent.getShooter(), TriggerType.ITEM_THROW, action -> action.handleEntityWrapper(useEvent, customItem, stack));
      useEvent.getProjectile().setMetadata("IAProjectileNamespacedID", new FixedMetadataValue(plugin, customItem.getNamespacedID()));
      useEvent.getProjectile().setMetadata("IAProjectileItemStack", new FixedMetadataValue(plugin, stack));
   }

   @EventHandler
   public void onProjectileHit(ProjectileHitEvent event) {
      // Untagged projectiles are ignored; the stack tag is expected whenever the ID tag is
      // present.
      if (!event.getEntity().hasMetadata("IAProjectileNamespacedID")) {
         return;
      }
      CustomItem customItem = itemRegistry.getItem(((MetadataValue) event.getEntity().getMetadata("IAProjectileNamespacedID").get(0)).asString());
      ItemStack stack = (ItemStack) ((MetadataValue) event.getEntity().getMetadata("IAProjectileItemStack").get(0)).value();
      // No hit entity means the projectile struck a block, which selects ITEM_HIT_GROUND.
      if (event.getHitEntity() == null) {
         customItem.runActions((LivingEntity) event.getEntity().getShooter(), TriggerType.ITEM_HIT_GROUND, action -> action.handleProjectileHit(event, customItem, stack));
      } else {
         customItem.runActions((LivingEntity) event.getEntity().getShooter(), TriggerType.ITEM_HIT_ENTITY, action -> action.handleProjectileHit(event, customItem, stack));
      }
   }
}
