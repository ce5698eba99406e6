/*
 * Handles auto-recipe packets in both directions for RecipeFilterV19R2. A client request has its
 * second field passed to owner.handleRecipeClick as a string. A server reply is cancelled while
 * owner reports the player's recipe flag as open.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import net.minecraft.resources.MinecraftKey;

class AutoRecipeListenerR2 extends PacketAdapter {
    final RecipeFilterV19R2 owner;

    AutoRecipeListenerR2(RecipeFilterV19R2 owner, PacketAdapter.AdapterParameteters parameteters) {
        super(parameteters);
        this.owner = owner;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        PacketContainer packet = event.getPacket();
        // Field index 1 must hold a MinecraftKey, or the cast fails.
        MinecraftKey key = (MinecraftKey) packet.getModifier().read(1);
        owner.handleRecipeClick(event, packet, key.toString());
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        if (!owner.isRecipeOpen(event.getPlayer())) return;
        // The flag is cleared before cancelling, so only the first reply after it is set gets
        // dropped.
        RecipeFilterV19R2.setRecipeOpen(event.getPlayer(), false);
        event.setCancelled(true);
    }
}
