/*
 * Rewrites outgoing RECIPE_UPDATE packets for a RecipeHandler119 owner. Any recipe whose f() key
 * has a b() value starting with RecipeBookHandler.fakePrefix is omitted. With
 * PluginConfig.packetTooLargeKick set, the others are replaced by NBT-stripped copies, which are
 * cached in the owner's cachedRecipes under f() for later packets. The filtered list replaces
 * modifier field 0.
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
class RecipeUpdatePacketListener119 extends PacketAdapter {
   final RecipeHandler119 owner;

   RecipeUpdatePacketListener119(RecipeHandler119 handler, Plugin plugin, ListenerPriority priority, PacketType... types) {
      super(plugin, priority, types);
      this.owner = handler;
   }

   public void onPacketSending(PacketEvent event) {
      PacketContainer packet = event.getPacket();
      event.getPlayer();
      long ms = Clock.now();
      int i = 0;
      PacketPlayOutRecipeUpdate update = (PacketPlayOutRecipeUpdate)packet.getHandle();
      // Holds kept recipes in packet order; it is written into the packet only once iteration is
      // complete.
      List<IRecipe<?>> safeRecipes = new ArrayList<>();
      // Counts stripped stacks for this packet; the AtomicInteger lets stripRecipeNbt increment it
      // by reference.
      AtomicInteger nbtsRemoved = new AtomicInteger();
      Iterator recipeIterator = update.b().iterator();

      // The return below is the only exit, reached when no recipes remain.
      while(true) {
         while(true) {
            IRecipe recipe;
            do {
               if (!recipeIterator.hasNext()) {
                  // Example: four recipes with one fake-prefixed key leave three in field 0,
                  // matching the logged count.
                  packet.getModifier().write(0, safeRecipes);
                  if (PluginConfig.logFixPacketTooLarge) {
                     Log.info("Cleaned " + safeRecipes.size() + " recipes.");
                     Log.info("Cleaned " + nbtsRemoved.get() + " NBT.");
                     Log.info("Time " + (System.currentTimeMillis() - ms) + " ms.");
                  }
                  return;
               }

               recipe = (IRecipe)recipeIterator.next();
            } while(recipe.f().b().startsWith(RecipeBookHandler.fakePrefix));
            if (PluginConfig.packetTooLargeKick) {
               // The cache is keyed by f() with no eviction here, so each key is stripped once and
               // its first copy goes to all later players.
               if (this.owner.cachedRecipes.containsKey(recipe.f())) {
                  IRecipe recipe118 = (IRecipe)this.owner.cachedRecipes.get(recipe.f());
                  safeRecipes.add(recipe118);
               } else {
                  IRecipe cleansedRecipe = this.stripRecipeNbt(recipe, nbtsRemoved);
                  safeRecipes.add(cleansedRecipe);
                  this.owner.cachedRecipes.put(cleansedRecipe.f(), cleansedRecipe);
               }
            } else {
               // When the setting is off, recipe objects are forwarded unchanged after the prefix
               // check.
               safeRecipes.add(recipe);
            }
         }
      }
   }

   private IRecipe stripRecipeNbt(IRecipe recipe, AtomicInteger nbtsRemoved) {
      // Any recipe that is neither shaped nor shapeless comes back unchanged and is still cached
      // by the caller.
      if (!(recipe instanceof ShapelessRecipes) && !(recipe instanceof ShapedRecipes)) {
         return recipe;
      } else {
         PacketDataSerializer buffer = new PacketDataSerializer(Unpooled.buffer());
         RecipeSerializer serializer = recipe.U_();
         // A write-then-read through the recipe's own serializer produces a new recipe under f(),
         // so the edits below act on decoded stacks rather than the registered recipe.
         serializer.a(buffer, recipe);
         IRecipe cleansedRecipe = serializer.a(recipe.f(), buffer);
         Iterator ingredients = cleansedRecipe.a().iterator();

         while(ingredients.hasNext()) {
            RecipeItemStack itemStack = (RecipeItemStack)ingredients.next();
            ItemStack[] stacks = itemStack.a();
            int count = stacks.length;
            for(int index = 0; index < count; ++index) {
               ItemStack stack = stacks[index];
               // Stacks without a tag are skipped and add nothing to the count.
               if (stack.u() != null) {
                  NBTTagCompound tag = stack.u().p("display");
                  if (tag != null) {
                     tag.r("Lore");
                  }

                  stack.u().r("AttributeModifiers");
                  stack.u().r("PublicBukkitValues");
                  stack.u().r("itemsadder");
                  // Counted once per tagged stack, whether or not any listed key was present.
                  nbtsRemoved.incrementAndGet();
               }
            }
         }

         return cleansedRecipe;
      }
   }
}
