package ia.recipes;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Carries a player and the entity an action targets to action handlers; firing it through Bukkit
 * would call getHandlers and throw.
 */
public class EntityContext extends Event {
   public final Player player;
   public final Entity entity;

   public EntityContext(Player player, Entity entity) {
      this.player = player;
      this.entity = entity;
   }

   @NotNull
   public HandlerList getHandlers() {
      throw new RuntimeException("DUMMY EVENT TRIGGERED!");
   }
}
