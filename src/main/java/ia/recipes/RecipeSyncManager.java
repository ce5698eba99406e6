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

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.resources.MinecraftKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.CraftingManager;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.Recipes;
import net.minecraft.world.level.block.entity.TileEntityFurnace;

import org.bukkit.NamespacedKey;
import org.bukkit.block.Furnace;
import org.bukkit.craftbukkit.v1_20_R3.block.CraftFurnace;
import org.bukkit.craftbukkit.v1_20_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R3.util.CraftNamespacedKey;
import org.bukkit.entity.Player;

/**
 * Recipe handling for v1_20_R3. Registers the packet listeners that hide recipes
 * with the fake prefix from clients and strip item data from sent recipes, and
 * gives access to the server's crafting manager.
 */
@NmsImplementation(
        type = RecipeBookHandler.class,
        version = Version.v1_20_R3
)
public class RecipeSyncManager extends RecipeBookHandler implements Unregisterable {
    /**
     * Registers the packet listeners for recipe updates, recipe book packets
     * and auto recipe packets.
     */
    @Override
    public void register() {
        // Recipe update packets are rewritten at NORMAL priority, while the RECIPES listener runs
        // at LOWEST so its key filtering happens before other listeners see the packet.
        this.placeListener = new RecipeUpdateListener(this, plugin, ListenerPriority.NORMAL, PacketType.Play.Server.RECIPE_UPDATE);
        this.craftListener = new RecipesListener(this, plugin, ListenerPriority.LOWEST, PacketType.Play.Server.RECIPES);
        // One adapter covers both directions: incoming clicks are passed to the handler and
        // outgoing replies may be cancelled.
        this.recipeListListener = new AutoRecipeListener(this, (new PacketAdapter.AdapterParameteters()).plugin(plugin).listenerPriority(ListenerPriority.NORMAL).types(new PacketType[]{PacketType.Play.Client.AUTO_RECIPE, PacketType.Play.Server.AUTO_RECIPE}));
        this.registerListeners();
    }

    /**
     * Unregisters the module and the packet listeners registered by {@link #register()}.
     */
    @Override
    public void unregister() {
        // The module is unregistered first, then the packet listeners are removed.
        Unregisterable.super.unregister();
        this.unregisterListeners();
    }

    /**
     * Looks up the recipes for the given namespaced keys in the server's crafting
     * manager. Keys without a recipe are skipped.
     *
     * @param recipesList a collection of recipe namespaced keys
     * @return a linked list containing the found recipes
     */
    @Override
    public LinkedList toLinkedList(Collection recipesList) {
        LinkedList list = new LinkedList();
        // The crafting manager is fetched once and reused for every key in the loop.
        CraftingManager craftingManager = MinecraftServer.getServer().aG();

        for (NamespacedKey nkey : (Collection<NamespacedKey>) recipesList) {
            // Keys with no recipe give an empty Optional and add nothing, so the list can be
            // shorter than the input or empty.
            craftingManager.a(CraftNamespacedKey.toMinecraft(nkey)).ifPresent((r) -> {
                list.add(r.b());
            });
        }

        return list;
    }

    /**
     * Retrieves a recipe from the crafting manager using the provided
     * namespaced key. If the recipe is not found, returns null.
     *
     * @param key the namespaced key of the recipe to retrieve
     * @return the recipe associated with the given namespaced key, or null if not found
     */
    @Override
    public Object getByKey(NamespacedKey key) {
        // Returns the Optional's contents unchanged, so callers get the value found by the lookup
        // or null, never an Optional.
        return MinecraftServer.getServer().aG().a(CraftNamespacedKey.toMinecraft(key)).orElse(null);
    }

    /**
     * Converts the given namespaced key into a MinecraftKey.
     *
     * @param key the namespaced key to convert
     * @return a MinecraftKey with the same value
     */
    @Override
    public Object removeByKey(NamespacedKey key) {
        // No recipe is removed here; the key is only converted, keeping its namespace and path as
        // the text "namespace:path".
        return new MinecraftKey(key.toString());
    }

    /**
     * Passes the given list of recipes to the player's server-side handle.
     *
     * @param player the player whose recipe book is to be updated
     * @param recipes the list of recipes
     */
    @Override
    public void updateFor(Player player, List recipes) {
        ((CraftPlayer) player).getHandle().a(recipes);
    }

    /**
     * Moves the first recipe of the crafting recipe map to the last position.
     */
    @Override
    public void flushCache() {
        // The map is cast to a linked map because only an ordered map offers firstKey and
        // removeFirst.
        Object2ObjectLinkedOpenHashMap recipes_map = (Object2ObjectLinkedOpenHashMap) MinecraftServer.getServer().aG().c.get(Recipes.a);
        // The first entry is read before it is removed so that it can be put back at the end; on
        // an empty map firstKey throws.
        RecipeHolder first_recipe = (RecipeHolder) recipes_map.get(recipes_map.firstKey());
        recipes_map.removeFirst();
        // Putting the entry back under its own key keeps the map's size and contents the same and
        // changes only the order.
        recipes_map.put(first_recipe.a(), first_recipe);
    }

    /**
     * Removes all recipes whose key starts with the fake prefix from the
     * crafting manager.
     */
    @Override
    public void setup() {
        // Keys are collected during the sweep and handed to removeRecipe only after every map has
        // been filtered.
        List<MinecraftKey> fake_recipes = new ArrayList<>();
        CraftingManager craftingManager = MinecraftServer.getServer().aG();
        for (Object2ObjectLinkedOpenHashMap<MinecraftKey, RecipeHolder<?>> recipes_map : craftingManager.c.values()) {
            // removeIf on the entry set removes matching entries from the live map while the sweep
            // runs.
            recipes_map.entrySet().removeIf((recipe) -> {
                if (recipe.getKey().b().startsWith(fakePrefix)) {
                    fake_recipes.add(recipe.getKey());
                    return true;
                } else {
                    return false;
                }
            });
        }

        for (MinecraftKey mckey : fake_recipes) {
            // This runs after the sweep, so removeRecipe is called for keys that are already gone
            // from these maps.
            craftingManager.removeRecipe(mckey);
        }

    }

    /**
     * The field is found by its type, so TileEntityFurnace must have exactly one field of type
     * CraftingManager.a for this lookup to be unambiguous.
     */
    static Field furnaceRecipesField = ReflectionUtil.findFieldByType(TileEntityFurnace.class, CraftingManager.a.class);
    /**
     * Resolved lazily on the first furnace update, because it is found through the runtime class
     * of a live instance.
     */
    static Field recipeMapField;

    /**
     * Clears the MinecraftKey field of the furnace's CraftingManager.a instance.
     *
     * @param furnace the Furnace object whose recipe data needs to be updated
     */
    @Override
    public void onFurnaceUpdate(Furnace furnace) {
        TileEntityFurnace furnaceTileEntity = (TileEntityFurnace) ((CraftFurnace) furnace).getTileEntity();
        CraftingManager.a furnaceRecipesData = (CraftingManager.a) ReflectionUtil.readField(furnaceRecipesField, furnaceTileEntity);

        if (recipeMapField == null) {
            // Takes the first field of type MinecraftKey on the furnace's recipe data object.
            recipeMapField = ReflectionUtil.findFieldByType(furnaceRecipesData.getClass(), MinecraftKey.class);
        }

        assert recipeMapField != null;
        // Setting this field to null makes the furnace drop its remembered key.
        ReflectionUtil.writeField(recipeMapField, furnaceRecipesData, null);
    }
}
