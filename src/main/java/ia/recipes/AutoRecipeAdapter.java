/*
 * Passes auto-recipe packets to RecipeListenerR1. Each received packet has field 1 read as a
 * MinecraftKey and handed over as text to handleRecipeClick. A sent packet is cancelled only when
 * the listener reports the player's recipe-open flag as set, and that flag is reset first.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import net.minecraft.resources.MinecraftKey;

class AutoRecipeAdapter extends PacketAdapter {
    final RecipeListenerR1 listener;

    AutoRecipeAdapter(RecipeListenerR1 listener, AdapterParameteters adapterParameteters) {
        super(adapterParameteters);
        this.listener = listener;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        PacketContainer packet = event.getPacket();

        MinecraftKey minecraftKey = (MinecraftKey) packet.getModifier().read(1);
        listener.handleRecipeClick(event, packet, minecraftKey.toString());
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        if (!listener.isRecipeOpen(event.getPlayer())) return;
        RecipeListenerR1.setRecipeOpen(event.getPlayer(), false);
        event.setCancelled(true);
    }
}
