/*
 * Binds the recipe book handling to the v1_15_R1 server classes. register builds three packet
 * listeners, each holding this object, and then registers them; unregister runs the interface
 * default and then removes them. The lookup methods read the server's crafting manager, and
 * updateFor passes a recipe list to the player's discoverRecipes. flushCache reorders the crafting
 * map, and setup deletes keys in namespaces starting with fakePrefix from every recipe map.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.server.v1_15_R1.CraftingManager;
import net.minecraft.server.v1_15_R1.IRecipe;
import net.minecraft.server.v1_15_R1.MinecraftKey;
import net.minecraft.server.v1_15_R1.MinecraftServer;
import net.minecraft.server.v1_15_R1.Recipes;

import org.bukkit.NamespacedKey;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_15_R1.util.CraftNamespacedKey;
import org.bukkit.entity.Player;

@NmsImplementation(
        type = RecipeBookHandler.class,
        version = Version.v1_15_R1
)
public class RecipeFilter1_15 extends RecipeBookHandler implements Unregisterable {

    @Override
    public void register() {
        // Both of these packet types are outgoing only. The list listener runs at LOWEST, so in
        // ProtocolLib's order it sees the packet before listeners of higher priority.
        this.placeListener = new RecipeUpdateListener1_15(this, plugin, ListenerPriority.NORMAL, new PacketType[]{ PacketType.Play.Server.RECIPE_UPDATE });
        this.craftListener = new RecipeListListener1_15(this, plugin, ListenerPriority.LOWEST, new PacketType[]{ PacketType.Play.Server.RECIPES });
        // Both AUTO_RECIPE directions share one listener, which tells them apart by its receiving
        // and sending callbacks.
        this.recipeListListener = new RecipeBookListener1_15(this, new PacketAdapter.AdapterParameteters()
                .plugin(plugin)
                .listenerPriority(ListenerPriority.NORMAL)
                .types(new PacketType[]{ PacketType.Play.Client.AUTO_RECIPE, PacketType.Play.Server.AUTO_RECIPE }));
        // Called only once all three listener fields are set.
        this.registerListeners();
    }

    @Override
    public void unregister() {
        Unregisterable.super.unregister();
        this.unregisterListeners();
    }

    @Override
    public LinkedList toLinkedList(Collection collection) {
        LinkedList list = new LinkedList();
        CraftingManager craftingManager = MinecraftServer.getServer().getCraftingManager();
        for (NamespacedKey namespacedKey : (Collection<NamespacedKey>)collection) {
            Optional craftingRecipeOptional = craftingManager.a(CraftNamespacedKey.toMinecraft(namespacedKey));
            craftingRecipeOptional.ifPresent(list::add);
        }
        return list;
    }

    @Override
    public Object getByKey(NamespacedKey key) {
        // Gives null instead of an empty Optional.
        return MinecraftServer.getServer().getCraftingManager().a(CraftNamespacedKey.toMinecraft(key)).orElse(null);
    }

    @Override
    public Object removeByKey(NamespacedKey key) {
        // Returns the result of MinecraftKey.a on the key's string form; no recipe map is changed.
        return MinecraftKey.a(key.toString());
    }

    @Override
    public void updateFor(Player player, List list) {
        ((CraftPlayer)player).getHandle().discoverRecipes(list);
    }

    @Override
    public void flushCache() {
        // Moves the first crafting recipe to the end of the map.
        try {
            // The linked map keeps insertion order, which firstKey and removeFirst rely on. The
            // first recipe is put back under its own key, so entries A, B, C become B, C, A with
            // nothing lost.
            Object2ObjectLinkedOpenHashMap object2ObjectLinkedOpenHashMap = (Object2ObjectLinkedOpenHashMap)MinecraftServer.getServer().getCraftingManager().recipes.get(Recipes.CRAFTING);
            IRecipe recipe = (IRecipe)object2ObjectLinkedOpenHashMap.get(object2ObjectLinkedOpenHashMap.firstKey());
            object2ObjectLinkedOpenHashMap.removeFirst();
            object2ObjectLinkedOpenHashMap.put(recipe.getKey(), recipe);
        }catch (NoClassDefFoundError error){
            // Same with the fastutil map relocated inside CraftBukkit.
            org.bukkit.craftbukkit.libs.it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap object2ObjectLinkedOpenHashMap = (org.bukkit.craftbukkit.libs.it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap)MinecraftServer.getServer().getCraftingManager().recipes.get(Recipes.CRAFTING);
            IRecipe recipe = (IRecipe)object2ObjectLinkedOpenHashMap.get(object2ObjectLinkedOpenHashMap.firstKey());
            object2ObjectLinkedOpenHashMap.removeFirst();
            object2ObjectLinkedOpenHashMap.put(recipe.getKey(), recipe);
        }
    }

    @Override
    public void setup() {
        for (Map map : (Collection<Map>) (Collection) MinecraftServer.getServer().getCraftingManager().recipes.values()) {
            // Deletes entries in place through the entry set. Each key is cast to MinecraftKey, so
            // every map value must be keyed by that type.
            map.entrySet().removeIf(entry -> ((MinecraftKey)((Map.Entry) entry).getKey()).getNamespace().startsWith(RecipeBookHandler.fakePrefix));
        }
    }
}
