/*
 * Routes auto-recipe packets to a RecipeFilter1_17 owner. On an incoming packet, the key in
 * modifier field 1 is passed as a string to handleRecipeClick. An outgoing packet is cancelled
 * while the owner reports the player's recipe open.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import net.minecraft.resources.MinecraftKey;

// listens for auto recipe packet sent by client and server
class AutoRecipePacketListener extends PacketAdapter {
   final RecipeFilter1_17 owner;

   AutoRecipePacketListener(RecipeFilter1_17 filter, PacketAdapter.AdapterParameteters adapterParameteters) {
      super(adapterParameteters);
      this.owner = filter;
   }

   public void onPacketReceiving(PacketEvent event) {
      PacketContainer packet = event.getPacket();
      MinecraftKey key = (MinecraftKey)packet.getModifier().read(1);
      this.owner.handleRecipeClick(event, packet, key.toString());
   }

   public void onPacketSending(PacketEvent event) {
      if (this.owner.isRecipeOpen(event.getPlayer())) {
         // The flag is cleared before cancelling, so each time it is set only one outgoing packet
         // is suppressed.
         RecipeFilter1_17.setRecipeOpen(event.getPlayer(), false);
         event.setCancelled(true);
      }
   }
}
