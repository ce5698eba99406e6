/*
 * Binds the recipe book handling to the v1_17_R1 server classes, which now live under the
 * net.minecraft packages. register builds three packet listeners, each holding this object, and
 * registers them. The lookup methods read the crafting manager, and updateFor passes a list to the
 * player's discoverRecipes. flushCache and setup work directly on the crafting manager's c field,
 * cast to the unrelocated fastutil linked map.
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

import net.minecraft.resources.MinecraftKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.CraftingManager;
import net.minecraft.world.item.crafting.IRecipe;
import net.minecraft.world.item.crafting.Recipes;

import org.bukkit.NamespacedKey;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_17_R1.util.CraftNamespacedKey;
import org.bukkit.entity.Player;

@NmsImplementation(
        type = RecipeBookHandler.class,
        version = Version.v1_17_R1
)
public class RecipeFilter1_17 extends RecipeBookHandler implements Unregisterable {

    @Override
    public void register() {
        this.placeListener = new RecipeUpdatePacketListener(this, plugin, ListenerPriority.NORMAL, new PacketType[]{ PacketType.Play.Server.RECIPE_UPDATE });
        this.craftListener = new RecipesPacketListener(this, plugin, ListenerPriority.LOWEST, new PacketType[]{ PacketType.Play.Server.RECIPES });
        // Both AUTO_RECIPE directions share one listener.
        this.recipeListListener = new AutoRecipePacketListener(this, new PacketAdapter.AdapterParameteters()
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
            Optional craftingRecipeOptional = craftingManager.getRecipe(CraftNamespacedKey.toMinecraft(namespacedKey));
            craftingRecipeOptional.ifPresent(list::add);
        }
        return list;
    }

    @Override
    public Object getByKey(NamespacedKey key) {
        // Gives null instead of an empty Optional.
        return MinecraftServer.getServer().getCraftingManager().getRecipe(CraftNamespacedKey.toMinecraft(key)).orElse(null);
    }

    @Override
    public Object removeByKey(NamespacedKey key) {
        // Builds the key with the MinecraftKey constructor on the key's string form; no recipe map
        // is changed.
        return new MinecraftKey(key.toString());
    }

    @Override
    public void updateFor(Player player, List list) {
        ((CraftPlayer)player).getHandle().discoverRecipes(list);
    }

    @Override
    public void flushCache() {
        // Moves the first crafting recipe to the end of the map.
        Object o = MinecraftServer.getServer().getCraftingManager().c.get(Recipes.a);
        // The map keeps insertion order for firstKey and removeFirst, and the first recipe is put
        // back under its own key, so entries A, B, C become B, C, A. There is no fallback type
        // here, so any error leaves this method.
        IRecipe recipe = (IRecipe) ((Object2ObjectLinkedOpenHashMap)o).get(((Object2ObjectLinkedOpenHashMap) o).firstKey());
        ((Object2ObjectLinkedOpenHashMap) o).removeFirst();
        ((Object2ObjectLinkedOpenHashMap) o).put(recipe.getKey(), recipe);
    }

    @Override
    public void setup() {
        // Every value of c is cast to the linked map, and matching keys are deleted in place
        // through its entry set.
        for (Object2ObjectLinkedOpenHashMap object2ObjectLinkedOpenHashMap : (Collection<Object2ObjectLinkedOpenHashMap>) (Collection) MinecraftServer.getServer().getCraftingManager().c.values()) {
            object2ObjectLinkedOpenHashMap.entrySet().removeIf(entry -> ((MinecraftKey)((Map.Entry) entry).getKey()).getNamespace().startsWith(RecipeBookHandler.fakePrefix));
        }
    }
}
