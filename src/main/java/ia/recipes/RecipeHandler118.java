/*
 * Implements the recipe-book hooks against the CraftingManager returned by
 * MinecraftServer.getServer().aC(). register builds three packet listeners that each keep this
 * handler as owner, then calls registerListeners. unregister runs the Unregisterable default and
 * removes those listeners. The remaining methods look up recipes by NamespacedKey, push recipe
 * lists to a player, reorder the crafting map and purge recipes whose key starts with
 * RecipeBookHandler.fakePrefix.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter.AdapterParameteters;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.resources.MinecraftKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.CraftingManager;
import net.minecraft.world.item.crafting.IRecipe;
import net.minecraft.world.item.crafting.Recipes;

import org.bukkit.NamespacedKey;
import org.bukkit.craftbukkit.v1_18_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_18_R2.util.CraftNamespacedKey;
import org.bukkit.entity.Player;

// handles recipes on 1.18
@NmsImplementation(type = RecipeBookHandler.class, version = Version.v1_18_R2)
public class RecipeHandler118 extends RecipeBookHandler implements Unregisterable {

   @Override
   public void register() {
      this.placeListener = new RecipeUpdatePacketListener118(this, this.plugin, ListenerPriority.NORMAL, PacketType.Play.Server.RECIPE_UPDATE);
      // RECIPES is filtered at LOWEST priority, which ProtocolLib calls first, while RECIPE_UPDATE
      // uses NORMAL.
      this.craftListener = new RecipesPacketListener118(this, this.plugin, ListenerPriority.LOWEST, PacketType.Play.Server.RECIPES);
      // A single listener covers both directions of AUTO_RECIPE: client packets reach
      // onPacketReceiving and server packets reach onPacketSending.
      this.recipeListListener = new AutoRecipePacketListener118(this, (new AdapterParameteters()).plugin(this.plugin).listenerPriority(ListenerPriority.NORMAL).types(PacketType.Play.Client.AUTO_RECIPE, PacketType.Play.Server.AUTO_RECIPE));
      this.registerListeners();
   }

   @Override
   public void unregister() {
      Unregisterable.super.unregister();
      this.unregisterListeners();
   }

   // resolve a Collection<NamespacedKey> into a LinkedList of the registered recipes
   @Override
   public LinkedList toLinkedList(Collection recipeKeys) {
      // Keys with no registered recipe are skipped by ifPresent, so the result can be shorter than
      // recipeKeys. Its order follows the collection's iteration order.
      LinkedList<IRecipe> result = new LinkedList<>();
      CraftingManager craftingManager = MinecraftServer.getServer().aC();

      NamespacedKey key;
      // The lookup sits in the loop's update clause, so it runs after the body has assigned key
      // for that pass.
      for(Iterator keyIterator = recipeKeys.iterator(); keyIterator.hasNext(); craftingManager.a(CraftNamespacedKey.toMinecraft(key)).ifPresent(result::add)) {
         key = (NamespacedKey)keyIterator.next();
      }

      return result;
   }

   // recipe by minecraft key
   @Override
   public Object getByKey(NamespacedKey namespacedKey) {
      // An unknown key yields null rather than an empty Optional.
      return MinecraftServer.getServer().aC().a(CraftNamespacedKey.toMinecraft(namespacedKey)).orElse(null);
   }

   @Override
   public Object removeByKey(NamespacedKey key) {
      // Builds a MinecraftKey from the key's toString() form, without consulting the
      // CraftingManager.
      return new MinecraftKey(key.toString());
   }

   // passes the recipes to the player's server-side handle
   @Override
   public void updateFor(Player player, List recipes) {
      CraftPlayer craftPlayer = (CraftPlayer)player;
      craftPlayer.getHandle().a(recipes);
   }

   // moves the first crafting recipe to the end of the recipe map
   @Override
   public void flushCache() {
      Object2ObjectLinkedOpenHashMap<MinecraftKey, IRecipe<?>> map = (Object2ObjectLinkedOpenHashMap)MinecraftServer.getServer().aC().c.get(Recipes.a);
      // firstKey on an empty fastutil linked map throws NoSuchElementException, so the crafting
      // map must hold at least one entry.
      IRecipe recipe = (IRecipe)map.get(map.firstKey());
      map.removeFirst();
      // Putting the recipe back under its f() key appends it to the linked order, so recipes A, B,
      // C become B, C, A.
      map.put(recipe.f(), recipe);
   }

   // this removes recipes with the fake namespace prefix and keeps all others
   @Override
   public void setup() {
      List<MinecraftKey> keysToRemove = new ArrayList<>();
      CraftingManager cm = MinecraftServer.getServer().aC();
      Iterator iterator = cm.c.values().iterator();

      // drop fake-prefixed recipes from every recipe type map and collect their keys
      while(iterator.hasNext()) {
         Object2ObjectLinkedOpenHashMap<MinecraftKey, IRecipe<?>> map = (Object2ObjectLinkedOpenHashMap)iterator.next();
         // removeIf on the entry set deletes entries from the type map itself and records each
         // removed key along the way.
         map.entrySet().removeIf((entry) -> {
            if (((MinecraftKey)entry.getKey()).b().startsWith(RecipeBookHandler.fakePrefix)) {
               keysToRemove.add(entry.getKey());
               return true;
            } else {
               return false;
            }
         });
      }

      // removeRecipe is called only after every map has been scanned, so no map is changed by it
      // while one of their iterators is live.
      iterator = keysToRemove.iterator();

      while(iterator.hasNext()) {
         MinecraftKey minecraftKey = (MinecraftKey)iterator.next();
         cm.removeRecipe(minecraftKey);
      }

   }
}
