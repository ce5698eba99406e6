/*
 * Filters outgoing RECIPES packets for a RecipeHandler118 owner. Keys from b() and c() whose own
 * b() value starts with RecipeBookHandler.fakePrefix are left out of two new lists. Those lists
 * are written into modifier fields 1 and 2.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.network.protocol.game.PacketPlayOutRecipes;
import net.minecraft.resources.MinecraftKey;

import org.bukkit.plugin.Plugin;

class RecipesPacketListener118 extends PacketAdapter {
   final RecipeHandler118 owner;

   RecipesPacketListener118(RecipeHandler118 handler, Plugin plugin, ListenerPriority priority, PacketType... types) {
      super(plugin, priority, types);
      this.owner = handler;
   }

   public void onPacketSending(PacketEvent event) {
      PacketPlayOutRecipes packetPlayOutRecipes = (PacketPlayOutRecipes)event.getPacket().getHandle();
      List<MinecraftKey> recipes = new ArrayList<>();
      List<MinecraftKey> smeltingRecipes = new ArrayList<>();
      Iterator keyIterator = packetPlayOutRecipes.b().iterator();

      MinecraftKey recipeKey;
      while(keyIterator.hasNext()) {
         // Kept keys keep their original order; only fake-prefixed ones are skipped.
         recipeKey = (MinecraftKey)keyIterator.next();
         if (!recipeKey.b().startsWith(RecipeBookHandler.fakePrefix)) {
            recipes.add(recipeKey);
         }
      }

      // The second key list goes through the identical prefix check into its own list.
      keyIterator = packetPlayOutRecipes.c().iterator();

      while(keyIterator.hasNext()) {
         recipeKey = (MinecraftKey)keyIterator.next();
         if (!recipeKey.b().startsWith(RecipeBookHandler.fakePrefix)) {
            smeltingRecipes.add(recipeKey);
         }
      }

      // Both fields are overwritten on every call, whether or not anything was filtered.
      event.getPacket().getModifier().write(1, recipes);
      event.getPacket().getModifier().write(2, smeltingRecipes);
   }
}
