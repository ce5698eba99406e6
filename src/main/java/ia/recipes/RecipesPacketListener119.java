/*
 * Strips the recipe-book keys marked with RecipeBookHandler.fakePrefix from outgoing packets, so
 * the client never learns of them. Each send reads both key lists from the packet handle and
 * writes filtered copies back.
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

/**
 * Drops keys whose b() starts with fakePrefix from RECIPES packets, keeping the other keys in order.
 */
class RecipesPacketListener119 extends PacketAdapter {
   final RecipeHandler119 owner;

   RecipesPacketListener119(RecipeHandler119 handler, Plugin plugin, ListenerPriority priority, PacketType... types) {
      super(plugin, priority, types);
      this.owner = handler;
   }

   public void onPacketSending(PacketEvent event) {
      PacketPlayOutRecipes packet = (PacketPlayOutRecipes)event.getPacket().getHandle();
      // Both lists are replaced with new filtered copies rather than edited in place: field 1 gets
      // the filtered b() list and field 2 the filtered c() list.
      event.getPacket().getModifier().write(1, withoutFakes(packet.b()));
      event.getPacket().getModifier().write(2, withoutFakes(packet.c()));
   }

   /**
    * An empty input gives an empty list, and duplicate keys that pass the prefix check are kept.
    */
   private static List<MinecraftKey> withoutFakes(List<MinecraftKey> keys) {
      List<MinecraftKey> result = new ArrayList<>();
      for (MinecraftKey key : keys) {
         if (!key.b().startsWith(RecipeBookHandler.fakePrefix)) {
            result.add(key);
         }
      }
      return result;
   }
}
