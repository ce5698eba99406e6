/*
 * Binds recipe-book handling to the v1_19_R3 server internals. register() builds three packet
 * listeners that call back into this object and share its inherited state, such as cachedRecipes.
 * setup() purges recipes whose keys start with fakePrefix from the server's CraftingManager. The
 * other overrides resolve Bukkit keys to server recipes, reorder one recipe map, and reflectively
 * null a field in a furnace's CraftingManager.a.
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
import java.util.Optional;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.resources.MinecraftKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.CraftingManager;
import net.minecraft.world.item.crafting.IRecipe;
import net.minecraft.world.item.crafting.Recipes;
import net.minecraft.world.level.block.entity.TileEntityFurnace;

import org.bukkit.NamespacedKey;
import org.bukkit.block.Furnace;
import org.bukkit.craftbukkit.v1_19_R3.block.CraftFurnace;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R3.util.CraftNamespacedKey;
import org.bukkit.entity.Player;

@NmsImplementation(type = RecipeBookHandler.class, version = Version.v1_19_R3)
public class RecipeFilterV19R3 extends RecipeBookHandler implements Unregisterable {

    @Override
    public void register() {
        placeListener = new RecipeUpdateListenerR3(this, plugin, ListenerPriority.NORMAL, new PacketType[]{PacketType.Play.Server.RECIPE_UPDATE});
        craftListener = new RecipesListenerR3(this, plugin, ListenerPriority.LOWEST, new PacketType[]{PacketType.Play.Server.RECIPES});
        recipeListListener = new AutoRecipeListenerR3(this, new PacketAdapter.AdapterParameteters().plugin(plugin)
                .listenerPriority(ListenerPriority.NORMAL)
                .types(PacketType.Play.Client.AUTO_RECIPE, PacketType.Play.Server.AUTO_RECIPE));
        registerListeners();
    }

    @Override
    public void unregister() {
        Unregisterable.super.unregister();
        unregisterListeners();
    }

    @Override
    public LinkedList toLinkedList(Collection recipes) {
        LinkedList<IRecipe> list = new LinkedList<>();
        CraftingManager manager = MinecraftServer.getServer().aE();
        for (Object o : recipes) {
            @SuppressWarnings("unchecked") Optional<? extends IRecipe<?>> optionalRecipe = manager.a(CraftNamespacedKey.toMinecraft((NamespacedKey) o));
            optionalRecipe.ifPresent(list::add);
        }
        return list;
    }

    @Override
    public Object getByKey(NamespacedKey key) {
        return MinecraftServer.getServer().aE().a(CraftNamespacedKey.toMinecraft(key)).orElse(null);
    }

    @Override
    public Object removeByKey(NamespacedKey key) {
        // Only converts the key to a MinecraftKey built from its string form; no recipe is removed
        // here.
        return new MinecraftKey(key.toString());
    }

    @Override
    public void updateFor(Player player, List packetList) {
        ((CraftPlayer) player).getHandle().a(packetList);
    }

    @Override
    public void flushCache() {
        // Moves the first entry of the map stored under Recipes.a to its end by removing it and
        // re-putting it under obj.e(). The entries stay the same when e() equals the old key. An
        // empty map makes firstKey() throw NoSuchElementException.
        Object2ObjectLinkedOpenHashMap map = (Object2ObjectLinkedOpenHashMap) MinecraftServer.getServer().aE().c.get(Recipes.a);
        IRecipe obj = (IRecipe) map.get(map.firstKey());
        map.removeFirst();
        map.put(obj.e(), obj);
    }

    @Override
    public void setup() {
        // Keys are collected during removeIf, and removeRecipe() runs only after every map has
        // been iterated, never inside the filter. A key found in two maps is collected twice.
        List<MinecraftKey> recipesToRemove = new ArrayList<>();
        CraftingManager manager = MinecraftServer.getServer().aE();
        @SuppressWarnings("unchecked") Collection<Object2ObjectLinkedOpenHashMap<MinecraftKey, ?>> values = (Collection) manager.c.values();
        for (Object2ObjectLinkedOpenHashMap<MinecraftKey, ?> map : values) {
            map.entrySet().removeIf(entry -> {
                if (((MinecraftKey) entry.getKey()).b().startsWith(fakePrefix)) {
                    recipesToRemove.add((MinecraftKey) entry.getKey());
                    return true;
                } else {
                    return false;
                }
            });
        }
        for (MinecraftKey recipeToRemove : recipesToRemove) {
            manager.removeRecipe(recipeToRemove);
        }
    }

    /**
     * Resolved once at class load by searching TileEntityFurnace for a field of type
     * CraftingManager.a, and shared by all instances.
     */
    static Field furnaceRecipeField = ReflectionUtil.findFieldByType(TileEntityFurnace.class, CraftingManager.a.class);
    /**
     * Found lazily on the first onFurnaceUpdate from that furnace's CraftingManager.a runtime
     * class, then reused for every furnace.
     */
    static Field recipeMapField;

    @Override
    public void onFurnaceUpdate(Furnace furnace) {
        TileEntityFurnace tileFurnace = (TileEntityFurnace) ((CraftFurnace) furnace).getTileEntity();
        CraftingManager.a recipeManager = (CraftingManager.a) ReflectionUtil.readField(furnaceRecipeField, tileFurnace);

        if (recipeMapField == null) {
            recipeMapField = ReflectionUtil.findFieldByType(recipeManager.getClass(), MinecraftKey.class);
        }

        assert recipeMapField != null;
        // Writes null into the MinecraftKey-typed field of this furnace's CraftingManager.a. The
        // assert checks only when assertions are enabled.
        ReflectionUtil.writeField(recipeMapField, recipeManager, null);
    }
}
