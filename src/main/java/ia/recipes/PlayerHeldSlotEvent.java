/*
 * A custom Bukkit player event that carries the stack leaving the held slot. getHandlers and
 * getHandlerList return the same static HandlerList, as Bukkit needs in order to register and call
 * listeners for the event.
 */
package ia.recipes;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * A stack leaving a player's held slot; its item runs the UNHELD actions.
 */
public class PlayerHeldSlotEvent extends PlayerEvent {
   private static final HandlerList handlers = new HandlerList();
   /**
    * The stack is stored as it was passed in.
    */
   private final ItemStack itemStack;

   public PlayerHeldSlotEvent(Player player, ItemStack itemStack) {
      super(player);
      this.itemStack = itemStack;
   }

   public ItemStack getItemStack() {
      return itemStack;
   }

   @NotNull
   public HandlerList getHandlers() {
      return handlers;
   }

   public static HandlerList getHandlerList() {
      return handlers;
   }
}
