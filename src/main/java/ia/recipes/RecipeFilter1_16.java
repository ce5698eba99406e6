/*
 * Binds the recipe book handling to the v1_16_R3 server classes, with the same register, lookup
 * and setup flow around three packet listeners that each hold this object. flushCache moves the
 * first crafting recipe to the end of its map. That map may be the unrelocated fastutil class or
 * the relocated one under org.bukkit.craftbukkit.libs. A static block therefore resolves the
 * unrelocated class's methods by reflection once; flushCache uses them when that class loaded and
 * otherwise casts to the relocated type.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.server.v1_16_R3.CraftingManager;
import net.minecraft.server.v1_16_R3.IRecipe;
import net.minecraft.server.v1_16_R3.MinecraftKey;
import net.minecraft.server.v1_16_R3.MinecraftServer;
import net.minecraft.server.v1_16_R3.Recipes;

import org.bukkit.NamespacedKey;
import org.bukkit.craftbukkit.libs.it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_16_R3.util.CraftNamespacedKey;
import org.bukkit.entity.Player;

@NmsImplementation(
        type = RecipeBookHandler.class,
        version = Version.v1_16_R3
)
public class RecipeFilter1_16 extends RecipeBookHandler implements Unregisterable {

    /**
     * Shared by every instance. It stays null when the unrelocated class can't be loaded, which
     * sends flushCache down the direct-cast branch.
     */
    private static Class<?> mapClass = null;
    private static Method getMethod;
    private static Method firstKeyMethod;
    private static Method removeFirstMethod;
    private static Method putMethod;
    // Looks up the methods of the unrelocated fastutil map, if that class is present.
    static {
        try {
            // Any Throwable from loading is swallowed, leaving mapClass null.
            mapClass = Class.forName("it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap");
        }catch (Throwable ignored){}
        if (mapClass != null){
            try {
                // Parameters are looked up as Object because generic types are erased at run time.
                getMethod = mapClass.getMethod("get", Object.class);
                firstKeyMethod = mapClass.getMethod("firstKey");
                removeFirstMethod = mapClass.getMethod("removeFirst");
                putMethod = mapClass.getMethod("put", Object.class, Object.class);
            }catch (Throwable err1){
                // A failed lookup leaves some Method fields null while mapClass is set. flushCache
                // then still takes the reflective branch, where the resulting exception is caught
                // and logged.
                Log.error("Error handling Object2ObjectLinkedOpenHashMap recipe logic. Try to update your server to the latest 1.16.5 version.", err1);
            }
        }

    }

    @Override
    public void register() {
        // The list listener at LOWEST sees outgoing recipe lists before listeners of higher
        // priority.
        this.placeListener = new RecipeUpdateListener1_16(this, plugin, ListenerPriority.NORMAL, new PacketType[]{ PacketType.Play.Server.RECIPE_UPDATE });
        this.craftListener = new RecipeListListener1_16(this, plugin, ListenerPriority.LOWEST, new PacketType[]{ PacketType.Play.Server.RECIPES });
        this.recipeListListener = new RecipeBookListener1_16(this, new PacketAdapter.AdapterParameteters()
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
        Object crafting = MinecraftServer.getServer().getCraftingManager().recipes.get(Recipes.CRAFTING);
        // The reflective branch is taken whenever the unrelocated class loaded. If the map is of
        // another type, invoke throws and the error is logged rather than thrown. Either branch
        // turns entries A, B, C into B, C, A.
        if (mapClass != null){
            try {
                IRecipe recipe = (IRecipe) getMethod.invoke(crafting, firstKeyMethod.invoke(crafting));
                removeFirstMethod.invoke(crafting);
                putMethod.invoke(crafting, recipe.getKey(), recipe);
            }catch (Throwable error){
                Log.error("Error handling Object2ObjectLinkedOpenHashMap recipe logic. Try to update your server to the latest 1.16.5 version.", error);
            }
        }else{
            // Reached only when the unrelocated class is absent. Here a wrong map type or any
            // other error propagates to the caller.
            Object2ObjectLinkedOpenHashMap object2ObjectLinkedOpenHashMap = (Object2ObjectLinkedOpenHashMap)crafting;
            IRecipe recipe = (IRecipe)object2ObjectLinkedOpenHashMap.get(object2ObjectLinkedOpenHashMap.firstKey());
            object2ObjectLinkedOpenHashMap.removeFirst();
            object2ObjectLinkedOpenHashMap.put(recipe.getKey(), recipe);
        }
    }

    @Override
    public void setup() {
        for (Map map : (Collection<Map>) (Collection) MinecraftServer.getServer().getCraftingManager().recipes.values()) {
            // Deletes entries in place through each map's entry set; keys are cast to
            // MinecraftKey.
            map.entrySet().removeIf(entry -> ((MinecraftKey)((Map.Entry) entry).getKey()).getNamespace().startsWith(RecipeBookHandler.fakePrefix));
        }
    }
}
