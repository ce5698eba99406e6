/*
 * Filters outgoing RECIPES packets for a RecipeFilter1_17 owner. The key lists from b() and c()
 * are each copied without keys whose namespace starts with RecipeBookHandler.fakePrefix, and the
 * copies are written back into modifier fields 1 and 2.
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

class RecipesPacketListener extends PacketAdapter {
   final RecipeFilter1_17 owner;

   RecipesPacketListener(RecipeFilter1_17 filter, Plugin plugin, ListenerPriority priority, PacketType... types) {
      super(plugin, priority, types);
      this.owner = filter;
   }
   // removes recipes in the fake namespace from RECIPES packets
   public void onPacketSending(PacketEvent event) {
      PacketPlayOutRecipes packetPlayOutRecipes = (PacketPlayOutRecipes)event.getPacket().getHandle();
      List<MinecraftKey> recipes = new ArrayList<>();
      List<MinecraftKey> smeltingRecipes = new ArrayList<>();
      Iterator keyIterator = packetPlayOutRecipes.b().iterator();

      MinecraftKey recipeKey;
      while(keyIterator.hasNext()) {
         // Kept keys are appended in their original order, so the client sees the same sequence
         // minus fake entries.
         recipeKey = (MinecraftKey)keyIterator.next();
         if (!recipeKey.getNamespace().startsWith(RecipeBookHandler.fakePrefix)) {
            recipes.add(recipeKey);
         }
      }

      // The second list is run through the same namespace test into its own copy.
      keyIterator = packetPlayOutRecipes.c().iterator();

      while(keyIterator.hasNext()) {
         recipeKey = (MinecraftKey)keyIterator.next();
         if (!recipeKey.getNamespace().startsWith(RecipeBookHandler.fakePrefix)) {
            smeltingRecipes.add(recipeKey);
         }
      }

      // Both fields are replaced on every call, even when no key was removed.
      event.getPacket().getModifier().write(1, recipes);
      event.getPacket().getModifier().write(2, smeltingRecipes);
   }
}
