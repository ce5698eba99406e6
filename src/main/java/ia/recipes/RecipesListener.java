/*
 * Filters outgoing recipe-book packets so no key whose string from b() starts with
 * RecipeBookHandler.fakePrefix reaches the client. The key lists from a() and d() are copied
 * without those keys and written back into fields 1 and 2 of the packet; every other field is sent
 * as the server built it.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.game.PacketPlayOutRecipes;
import net.minecraft.resources.MinecraftKey;

import org.bukkit.plugin.Plugin;

class RecipesListener extends PacketAdapter {
    final RecipeSyncManager owner;

    RecipesListener(RecipeSyncManager recipeBookHandler, Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        super(plugin, listenerPriority, types);
        this.owner = recipeBookHandler;
    }

    public void onPacketSending(PacketEvent event) {
        PacketPlayOutRecipes packet = (PacketPlayOutRecipes) event.getPacket().getHandle();
        List<MinecraftKey> toHighlight = packet.a();
        List<MinecraftKey> toInit = packet.d();
        List<MinecraftKey> newHighlight = new ArrayList<>();
        List<MinecraftKey> newInit = new ArrayList<>();

        for (MinecraftKey key : toHighlight) {
            if (!key.b().startsWith(RecipeBookHandler.fakePrefix)) {
                newHighlight.add(key);
            }
        }

        for (MinecraftKey key : toInit) {
            if (!key.b().startsWith(RecipeBookHandler.fakePrefix)) {
                newInit.add(key);
            }
        }

        // Fresh lists are written back instead of removing from the originals; the remaining keys
        // keep their order, and with no matching key the lists hold the same keys as before.
        event.getPacket().getModifier().write(1, newHighlight);
        event.getPacket().getModifier().write(2, newInit);
    }
}
