/*
 * Wraps a single player in an Event subtype; getHandlers throws, so it cannot be fired through the
 * event manager.
 */
package ia.recipes;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

public class PlayerWrapper extends Event {
   public final Player player;

   public PlayerWrapper(Player player) {
      this.player = player;
   }

   @NotNull
   public HandlerList getHandlers() {
      throw new RuntimeException("DUMMY EVENT TRIGGERED!");
   }
}
