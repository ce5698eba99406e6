/*
 * Rewrites outgoing RECIPE_UPDATE packets for a RecipeFilter1_17 owner. Recipes whose key
 * namespace starts with RecipeBookHandler.fakePrefix are dropped. When
 * PluginConfig.packetTooLargeKick is set, each remaining recipe is replaced by a copy with
 * ingredient NBT stripped. That copy is kept in the owner's cachedRecipes so later packets reuse
 * it. The filtered list replaces modifier field 0 of the packet.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.protocol.game.PacketPlayOutRecipeUpdate;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.IRecipe;
import net.minecraft.world.item.crafting.RecipeItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipes;
import net.minecraft.world.item.crafting.ShapelessRecipes;

import org.bukkit.plugin.Plugin;

// drops fake recipes from RECIPE_UPDATE packets and, if enabled, sends NBT-stripped copies of the others
class RecipeUpdatePacketListener extends PacketAdapter {
   final RecipeFilter1_17 owner;

   RecipeUpdatePacketListener(RecipeFilter1_17 filter, Plugin plugin, ListenerPriority priority, PacketType... types) {
      super(plugin, priority, types);
      this.owner = filter;
   }

   public void onPacketSending(PacketEvent event) {
      PacketContainer packet = event.getPacket();
      event.getPlayer();
      long ms = Clock.now();
      int i = 0;
      PacketPlayOutRecipeUpdate update = (PacketPlayOutRecipeUpdate)packet.getHandle();
      // Collects the kept recipes in packet order and is written into the packet only after
      // iteration ends.
      List<IRecipe<?>> safeRecipes = new ArrayList<>();
      // Counts tagged stacks stripped in this packet; an AtomicInteger lets stripRecipeNbt add to
      // it by reference.
      AtomicInteger nbtsRemoved = new AtomicInteger();
      Iterator recipeIterator = update.b().iterator();

      // The nested loops end only through the return below, once the recipe iterator is exhausted.
      while(true) {
         while(true) {
            IRecipe recipe;
            do {
               if (!recipeIterator.hasNext()) {
                  // Example: a packet holding three recipes, one with a fake-prefixed namespace,
                  // ends with two entries in field 0.
                  packet.getModifier().write(0, safeRecipes);
                  if (PluginConfig.logFixPacketTooLarge) {
                     Log.info("Cleaned " + update.b().size() + " recipes.");
                     Log.info("Cleaned " + nbtsRemoved.get() + " NBT.");
                     Log.info("Time " + (System.currentTimeMillis() - ms) + " ms.");
                  }
                  return;
               }

               recipe = (IRecipe)recipeIterator.next();
            } while(recipe.getKey().getNamespace().startsWith(RecipeBookHandler.fakePrefix));

            if (PluginConfig.packetTooLargeKick) {
               // Lookups are by recipe key and entries are not evicted here, so each key is
               // stripped once and its first copy is sent to every later player.
               if (this.owner.cachedRecipes.containsKey(recipe.getKey())) {
                  IRecipe recipe117 = (IRecipe)this.owner.cachedRecipes.get(recipe.getKey());
                  safeRecipes.add(recipe117);
               } else {
                  IRecipe cleansedRecipe = this.stripRecipeNbt(recipe, nbtsRemoved);
                  safeRecipes.add(cleansedRecipe);
                  this.owner.cachedRecipes.put(cleansedRecipe.getKey(), cleansedRecipe);
               }
            } else {
               // With the setting off, recipes pass through unchanged apart from the fake-prefix
               // filter.
               safeRecipes.add(recipe);
            }
         }
      }
   }

   // re-serializes shaped and shapeless recipes and strips lore, attribute modifiers and plugin data from the ingredient items
   private IRecipe stripRecipeNbt(IRecipe recipe, AtomicInteger nbtsRemoved) {
      // Any recipe that is neither shaped nor shapeless is returned as it is, and the caller still
      // caches it.
      if (!(recipe instanceof ShapelessRecipes) && !(recipe instanceof ShapedRecipes)) {
         return recipe;
      } else {
         PacketDataSerializer buffer = new PacketDataSerializer(Unpooled.buffer());
         RecipeSerializer<?> serializer = recipe.getRecipeSerializer();
         ((RecipeSerializer)serializer).a(buffer, recipe);
         IRecipe cleansedRecipe = ((RecipeSerializer)serializer).a(recipe.getKey(), buffer);
         Iterator ingredients = cleansedRecipe.a().iterator();

         while(ingredients.hasNext()) {
            RecipeItemStack itemStack = (RecipeItemStack)ingredients.next();
            ItemStack[] stacks = itemStack.a();
            int count = stacks.length;

            for(int index = 0; index < count; ++index) {
               ItemStack stack = stacks[index];
               // Stacks without a tag are left untouched and are not counted.
               if (stack.getTag() != null) {
                  NBTTagCompound tag = stack.getTag().getCompound("display");
                  if (tag != null) {
                     tag.remove("Lore");
                  }
                  stack.getTag().remove("AttributeModifiers");
                  stack.getTag().remove("PublicBukkitValues");
                  stack.getTag().remove("itemsadder");
                  // Counted once per tagged stack, whether or not any of the removed keys were
                  // present.
                  nbtsRemoved.incrementAndGet();
               }
            }
         }

         return cleansedRecipe;
      }
   }
}
