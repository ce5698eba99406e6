/*
 * Hands every received packet to the RecipeHandler119 owner, along with the text of its second
 * field, and drops an outgoing packet to a player whose recipe the owner reports as open.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketAdapter.AdapterParameteters;
import com.comphenix.protocol.events.PacketEvent;

/**
 * Passes recipe-book clicks to the owner and cancels one AUTO_RECIPE reply while the recipe is open.
 */
class AutoRecipePacketListener119 extends PacketAdapter {
   final RecipeHandler119 owner;

   AutoRecipePacketListener119(RecipeHandler119 handler, AdapterParameteters adapterParameteters) {
      super(adapterParameteters);
      this.owner = handler;
   }

   public void onPacketReceiving(PacketEvent event) {
      this.owner.handleRecipeClick(event, event.getPacket(), event.getPacket().getModifier().read(1).toString());
   }

   public void onPacketSending(PacketEvent event) {
      if (this.owner.isRecipeOpen(event.getPlayer())) {
         // Clearing the mark first means only the first packet after opening is cancelled; later
         // ones go through until the recipe is marked open again.
         RecipeHandler119.setRecipeOpen(event.getPlayer(), false);
         event.setCancelled(true);
      }
   }
}
