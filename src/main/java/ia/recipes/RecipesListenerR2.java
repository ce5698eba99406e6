/*
 * Filters outgoing RECIPES packets for RecipeFilterV19R2. The key lists read through b() and c()
 * are copied into new lists without keys whose b() part starts with fakePrefix. The filtered lists
 * are written back into packet fields 1 and 2.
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

class RecipesListenerR2 extends PacketAdapter {
    final RecipeFilterV19R2 owner;

    RecipesListenerR2(RecipeFilterV19R2 owner, Plugin plugin, ListenerPriority listenerPriority, PacketType... packets) {
        super(plugin, listenerPriority, packets);
        this.owner = owner;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        PacketPlayOutRecipes packetPlayOutRecipes = (PacketPlayOutRecipes) event.getPacket().getHandle();

        List<MinecraftKey> recipes = new ArrayList<>();
        List<MinecraftKey> highlights = new ArrayList<>();

        for (MinecraftKey minecraftKey : packetPlayOutRecipes.b()) {
            if (!minecraftKey.b().startsWith(RecipeBookHandler.fakePrefix)) {
                recipes.add(minecraftKey);
            }
        }

        for (MinecraftKey minecraftKey : packetPlayOutRecipes.c()) {
            if (!minecraftKey.b().startsWith(RecipeBookHandler.fakePrefix)) {
                highlights.add(minecraftKey);
            }
        }

        // Field 1 gets the filtered b() list and field 2 the filtered c() list, each in its
        // original order, so five keys with two fake ones become three.
        event.getPacket().getModifier().write(1, recipes);
        event.getPacket().getModifier().write(2, highlights);
    }
}
