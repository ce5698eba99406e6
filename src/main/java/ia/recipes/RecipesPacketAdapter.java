/*
 * Filters outgoing RECIPES packets for RecipeListenerR1 by removing every key whose b() starts
 * with fakePrefix. The filtered lists replace packet fields 1 and 2.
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

class RecipesPacketAdapter extends PacketAdapter {

    final RecipeListenerR1 listener;

    RecipesPacketAdapter(RecipeListenerR1 listener, Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        super(plugin, listenerPriority, types);
        this.listener = listener;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        final PacketPlayOutRecipes packet = (PacketPlayOutRecipes) event.getPacket().getHandle();
        final List<MinecraftKey> recipes = new ArrayList<>();
        final List<MinecraftKey> craftableRecipes = new ArrayList<>();
        // The list from a() is filtered into recipes, keeping order; for example, [x, fake, y]
        // becomes [x, y].
        for (MinecraftKey ke : (List<MinecraftKey>) packet.a())
            if (!ke.b().startsWith(RecipeBookHandler.fakePrefix)) {
                recipes.add(ke);
            }
        // The list from c() is filtered the same way into craftableRecipes.
        for (MinecraftKey ke : (List<MinecraftKey>) packet.c())
            if (!ke.b().startsWith(RecipeBookHandler.fakePrefix)) {
                craftableRecipes.add(ke);
            }
        // Both fields get fresh lists, so the packet's original lists are not modified; empty
        // inputs produce empty lists.
        event.getPacket().getModifier().write(1, recipes);
        event.getPacket().getModifier().write(2, craftableRecipes);
    }
}
