/*
 * Intercepts auto-recipe packets for the owning RecipeSyncManager, which registers it for both the
 * client and the server auto-recipe packet types. Incoming packets hand the recipe key in field 1
 * to the owner as a string. An outgoing packet is dropped once for each time the owner marks the
 * player's recipe as open.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import net.minecraft.resources.MinecraftKey;

class AutoRecipeListener extends PacketAdapter {
    final RecipeSyncManager owner;

    AutoRecipeListener(RecipeSyncManager recipeBookHandler, PacketAdapter.AdapterParameteters def) {
        super(def);
        this.owner = recipeBookHandler;
    }

    public void onPacketReceiving(PacketEvent event) {
        PacketContainer container = event.getPacket();
        MinecraftKey key = (MinecraftKey) container.getModifier().read(1);
        this.owner.handleRecipeClick(event, container, key.toString());
    }

    public void onPacketSending(PacketEvent event) {
        if (!this.owner.isRecipeOpen(event.getPlayer())) {
            return;
        }

        // Clearing the flag before cancelling means only the first outgoing packet after the mark
        // is dropped; later ones pass until the owner sets the flag again.
        RecipeSyncManager.setRecipeOpen(event.getPlayer(), false);
        event.setCancelled(true);
    }
}
