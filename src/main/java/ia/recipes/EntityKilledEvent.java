/*
 * Carries a player and a living entity as final fields for code that takes an Event; getHandlers
 * throws, so an instance cannot be fired through the Bukkit event manager.
 */
package ia.recipes;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class EntityKilledEvent extends Event {
   public final Player player;
   public final LivingEntity entity;

   public EntityKilledEvent(Player player, LivingEntity entity) {
      this.player = player;
      this.entity = entity;
   }

   @NotNull
   public HandlerList getHandlers() {
      throw new RuntimeException("DUMMY EVENT TRIGGERED!");
   }
}
