/*
 * Routes auto-recipe packets to a RecipeHandler118 owner. On an incoming packet, the key read from
 * modifier field 1 goes as a string to handleRecipeClick. An outgoing packet is cancelled while
 * the owner reports the player's recipe open.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketAdapter.AdapterParameteters;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import net.minecraft.resources.MinecraftKey;

class AutoRecipePacketListener118 extends PacketAdapter {
   final RecipeHandler118 owner;

   AutoRecipePacketListener118(RecipeHandler118 handler, AdapterParameteters adapterParameteters) {
      super(adapterParameteters);
      this.owner = handler;
   }

   public void onPacketReceiving(PacketEvent event) {
      PacketContainer packet = event.getPacket();
      MinecraftKey key = (MinecraftKey)packet.getModifier().read(1);
      this.owner.handleRecipeClick(event, packet, key.toString());
   }

   public void onPacketSending(PacketEvent event) {
      if (this.owner.isRecipeOpen(event.getPlayer())) {
         // The flag is reset first, so each time it gets set exactly one outgoing packet is
         // dropped.
         RecipeHandler118.setRecipeOpen(event.getPlayer(), false);
         event.setCancelled(true);
      }
   }
}
