/*
 * Handles auto-recipe packets in both directions. An incoming one is passed to the filter along
 * with the string form of the key in field 1, and an outgoing one is cancelled while the filter
 * reports that player's recipe as open.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import net.minecraft.server.v1_15_R1.MinecraftKey;

class RecipeBookListener1_15 extends PacketAdapter {

    final RecipeFilter1_15 filter;

    RecipeBookListener1_15(RecipeFilter1_15 filter, AdapterParameteters adapterParameteters) {
        super(adapterParameteters);
        this.filter = filter;
    }

    public void onPacketReceiving(PacketEvent event) {
        PacketContainer packet = event.getPacket();
        MinecraftKey recipeKey = (MinecraftKey)packet.getModifier().read(1);
        filter.handleRecipeClick(event, packet, recipeKey.toString());
    }

    public void onPacketSending(PacketEvent event) {
        if (!filter.isRecipeOpen(event.getPlayer())) return;
        // Clearing the flag before cancelling means one outgoing packet is dropped each time the
        // flag is set.
        RecipeFilter1_15.setRecipeOpen(event.getPlayer(), false);
        event.setCancelled(true);
    }
}
