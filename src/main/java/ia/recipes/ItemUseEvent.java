/*
 * A Bukkit event holding who launched a custom item as a projectile, the projectile and the stack
 * used; all three are set in the constructor and only read afterwards.
 */
package ia.recipes;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * A custom item launched as a projectile by its shooter; runs the ITEM_THROW actions.
 */
public class ItemUseEvent extends Event {
   /**
    * Bukkit finds listeners through the static getHandlerList, so it and getHandlers must return
    * this one shared list.
    */
   private static final HandlerList handlers = new HandlerList();
   private final LivingEntity shooter;
   private final Projectile projectile;
   private final ItemStack usedItem;

   public ItemUseEvent(LivingEntity shooter, Projectile projectile, ItemStack usedItem) {
      this.shooter = shooter;
      this.projectile = projectile;
      this.usedItem = usedItem;
   }

   public LivingEntity getShooter() {
      return shooter;
   }

   public Projectile getProjectile() {
      return projectile;
   }

   public ItemStack getUsedItem() {
      return usedItem;
   }

   @NotNull
   public HandlerList getHandlers() {
      return handlers;
   }

   public static HandlerList getHandlerList() {
      return handlers;
   }
}
