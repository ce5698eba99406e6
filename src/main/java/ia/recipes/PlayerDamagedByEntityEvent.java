/*
 * Carries a player, an entity, a flag and an equipment slot as final fields, built through create
 * because the constructor is package-private. getHandlers throws, so instances serve only as data
 * handed to code that takes an Event and cannot be dispatched through the Bukkit event manager.
 */
package ia.recipes;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;
import org.jetbrains.annotations.NotNull;

public class PlayerDamagedByEntityEvent extends Event {
   public final Player player;
   public final Entity entity;
   public final boolean flag;
   public final EquipmentSlot slot;

   PlayerDamagedByEntityEvent(Player player, Entity entity, boolean flag, EquipmentSlot slot) {
      this.player = player;
      this.entity = entity;
      this.flag = flag;
      this.slot = slot;
   }

   public static PlayerDamagedByEntityEvent create(Player player, Entity entity, boolean flag, EquipmentSlot slot) {
      return new PlayerDamagedByEntityEvent(player, entity, flag, slot);
   }

   @NotNull
   public HandlerList getHandlers() {
      throw new RuntimeException("DUMMY EVENT TRIGGERED!");
   }
}
