/*
 * Implements the RecipeBookHandler operations against the server's CraftingManager for
 * Version.v1_20_R1, as declared by @NmsImplementation. register creates and registers three packet
 * adapters, which call back into this object. The other methods turn Bukkit keys into server
 * recipe objects, purge recipes whose key text starts with fakePrefix, reorder the linked recipe
 * map, and clear a furnace's stored recipe key by reflection. State shared with the adapters, such
 * as cachedRecipes, comes from supertype fields not declared here.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.resources.MinecraftKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.CraftingManager;
import net.minecraft.world.item.crafting.IRecipe;
import net.minecraft.world.item.crafting.Recipes;
import net.minecraft.world.level.block.entity.TileEntityFurnace;

import org.bukkit.NamespacedKey;
import org.bukkit.block.Furnace;
import org.bukkit.craftbukkit.v1_20_R1.block.CraftFurnace;
import org.bukkit.craftbukkit.v1_20_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R1.util.CraftNamespacedKey;
import org.bukkit.entity.Player;

@NmsImplementation(type = RecipeBookHandler.class, version = Version.v1_20_R1)
public class RecipeListenerR1 extends RecipeBookHandler implements Unregisterable {

    @Override
    public void register() {
        placeListener = new RecipeUpdateAdapter(this, plugin, ListenerPriority.NORMAL, PacketType.Play.Server.RECIPE_UPDATE);
        // ProtocolLib calls LOWEST listeners before NORMAL and higher ones, so later listeners on
        // RECIPES packets already see the lists without fakePrefix keys.
        craftListener = new RecipesPacketAdapter(this, plugin, ListenerPriority.LOWEST, PacketType.Play.Server.RECIPES);
        // A single adapter covers AUTO_RECIPE in both directions: packets received from the client
        // and packets the server sends.
        recipeListListener = new AutoRecipeAdapter(this, new PacketAdapter.AdapterParameteters()
                .plugin(plugin)
                .listenerPriority(ListenerPriority.NORMAL)
                .types(PacketType.Play.Client.AUTO_RECIPE, PacketType.Play.Server.AUTO_RECIPE));
        // Runs last so that all three listener fields are already assigned when registration
        // happens.
        registerListeners();
    }

    @Override
    public void unregister() {
        Unregisterable.super.unregister();
        unregisterListeners();
    }

    /**
     * Looks up each NamespacedKey in input order and keeps only keys that have a recipe, because
     * the lookup yields an Optional. For example, [a, unknown, b] gives two recipes, and an empty
     * collection gives an empty list. Every element must be a NamespacedKey, or the loop throws
     * ClassCastException.
     */
    @Override
    public LinkedList toLinkedList(Collection collection) {
        final LinkedList recipes = new LinkedList();
        final CraftingManager craftingManager = MinecraftServer.getServer().aE();
        for (final NamespacedKey key : (Collection<NamespacedKey>) collection) {
            craftingManager.a(CraftNamespacedKey.toMinecraft(key)).ifPresent(recipes::add);
        }
        return recipes;
    }

    @Override
    public Object getByKey(NamespacedKey key) {
        // Returns null, not an empty Optional, when no recipe has that key.
        return MinecraftServer.getServer().aE().a(CraftNamespacedKey.toMinecraft(key)).orElse(null);
    }

    @Override
    public Object removeByKey(NamespacedKey key) {
        // Only builds a MinecraftKey from the NamespacedKey's namespace:key text; no recipe map is
        // changed here.
        return new MinecraftKey(key.toString());
    }

    /**
     * Hands the list unchanged to a(List) on the player's server handle; the player must be a
     * CraftPlayer or the cast fails.
     */
    @Override
    public void updateFor(Player player, List toSend) {
        ((CraftPlayer) player).getHandle().a(toSend);
    }

    @Override
    public void flushCache() {
        // Moves the first crafting recipe to the end of the map
        final Object2ObjectLinkedOpenHashMap recipes = (Object2ObjectLinkedOpenHashMap) MinecraftServer.getServer().aE().c.get(Recipes.a);
        // Worked case: with keys [k1, k2, k3], k1's recipe is read, removed and put back, giving
        // [k2, k3, k1]. The map must not be empty, because firstKey throws NoSuchElementException
        // otherwise.
        IRecipe firstRecipe = (IRecipe) recipes.get(recipes.firstKey());
        recipes.removeFirst();
        // The entry goes back under the key the recipe's own e() returns, not under the removed
        // firstKey.
        recipes.put(firstRecipe.e(), firstRecipe);
    }

    /**
     * Deletes recipes whose key's b() starts with fakePrefix from every inner map of c, then
     * passes each of those keys to removeRecipe.
     */
    @Override
    public void setup() {
        final List recipesToRemove = new ArrayList();
        final CraftingManager craftingManager = MinecraftServer.getServer().aE();
        ((Collection<Object2ObjectLinkedOpenHashMap>) (Collection) craftingManager.c.values()).forEach(recipes -> recipes.entrySet().removeIf(en -> {
            MinecraftKey key = (MinecraftKey) ((Map.Entry) en).getKey();
            if (key.b().startsWith(fakePrefix)) {
                recipesToRemove.add(key);
                return true;
            } else {
                return false;
            }
        }));
        // removeRecipe runs only after every removeIf pass has finished, so it never changes an
        // inner map while that map is being traversed.
        for (MinecraftKey key : (List<MinecraftKey>) recipesToRemove) {
            craftingManager.removeRecipe(key);
        }
    }

    /**
     * Resolved once, when the class loads, by searching TileEntityFurnace for a field of type
     * CraftingManager.a.
     */
    static Field furnaceRecipesField = ReflectionUtil.findFieldByType(TileEntityFurnace.class, CraftingManager.a.class);
    /**
     * Found on the first onFurnaceUpdate from the runtime class of the value read there, then
     * reused by every later call, for any furnace.
     */
    static Field recipeKeyField;

    @Override
    public void onFurnaceUpdate(Furnace furnace) {
        TileEntityFurnace tileEntity = (TileEntityFurnace) ((CraftFurnace) furnace).getTileEntity();
        CraftingManager.a recipes = (CraftingManager.a) ReflectionUtil.readField(furnaceRecipesField, tileEntity);
        if (recipeKeyField == null)
            recipeKeyField = ReflectionUtil.findFieldByType(recipes.getClass(), MinecraftKey.class);
        // The assert is checked only when assertions are enabled; without them, a null field goes
        // straight to writeField.
        assert recipeKeyField != null;
        // Clears the cached recipe key of the furnace
        ReflectionUtil.writeField(recipeKeyField,recipes, null);
    }

}
