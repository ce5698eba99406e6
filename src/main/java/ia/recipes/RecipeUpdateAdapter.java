/*
 * Rewrites each outgoing RECIPE_UPDATE packet before the player gets it. Recipes whose key text
 * starts with fakePrefix are dropped. When PluginConfig.packetTooLargeKick is on, the remaining
 * recipes are replaced by copies with some ingredient NBT removed. Copies are kept in the
 * listener's cachedRecipes, keyed by e(), so each recipe is cleaned once and then reused for later
 * packets and players. The rebuilt list replaces packet field 0, and counts and timing are logged
 * when logFixPacketTooLarge is set.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.protocol.game.PacketPlayOutRecipeUpdate;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.IRecipe;
import net.minecraft.world.item.crafting.RecipeItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipes;
import net.minecraft.world.item.crafting.ShapelessRecipes;

import org.bukkit.plugin.Plugin;

class RecipeUpdateAdapter extends PacketAdapter {

    final RecipeListenerR1 listener;

    RecipeUpdateAdapter(RecipeListenerR1 listener, Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        super(plugin, listenerPriority, types);
        this.listener = listener;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        PacketContainer packet = event.getPacket();
        event.getPlayer();
        // Compared against System.currentTimeMillis below, so the logged time is only meaningful
        // if Clock.now uses the same clock.
        long start = Clock.now();
        PacketPlayOutRecipeUpdate updatePacket = (PacketPlayOutRecipeUpdate) packet.getHandle();

        int updated = 0;
        List<IRecipe> recipes = new ArrayList<>();

        AtomicInteger atomicInteger = new AtomicInteger();
        for (IRecipe r : updatePacket.a()) {
            // Fake entries are skipped before any cache access, so they never enter cachedRecipes
            // or the rebuilt list.
            if (r.e().b().startsWith(RecipeBookHandler.fakePrefix)) continue;
            if (PluginConfig.packetTooLargeKick) {
                // On a cache hit cleanRecipe is skipped, so the NBT counter only counts recipes
                // cleaned during this packet.
                if (listener.cachedRecipes.containsKey(r.e())) {
                    recipes.add((IRecipe) listener.cachedRecipes.get(r.e()));
                } else {
                    IRecipe recipe = cleanRecipe(r, atomicInteger);
                    recipes.add(recipe);
                    // Recipe types that cleanRecipe returns unchanged are cached as well, so later
                    // packets skip them quickly.
                    listener.cachedRecipes.put(recipe.e(), recipe);
                }
            } else {
                // With the option off, the cache is neither read nor filled, and recipes pass
                // through as they are.
                recipes.add(r);
            }
        }
        // The new list keeps the packet's original recipe order, minus the fake entries.
        packet.getModifier().write(0,recipes);

        if (PluginConfig.logFixPacketTooLarge) {
            Log.debug("Cleaned " + recipes.size() + " recipes.");
            Log.debug("Cleaned " + atomicInteger.get() + " NBT.");
            Log.debug("Time " + (System.currentTimeMillis() - start) + " ms.");
        }
    }

    // Copies the recipe through its serializer and strips bulky NBT from the ingredient items
    private IRecipe cleanRecipe(IRecipe r, AtomicInteger atomicInteger) {
        // Any other recipe type is returned as the same instance, with nothing stripped.
        if (!(r instanceof ShapelessRecipes) && !(r instanceof ShapedRecipes)) return r;
        // Writing to a fresh buffer and reading back builds new ingredient items, so the removals
        // below do not touch the recipe the server keeps.
        PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer());

        RecipeSerializer serializerr = r.aj_();
        serializerr.a(serializer, r);

        IRecipe recipe = serializerr.a(r.e(), serializer);
        for (RecipeItemStack is : (List<RecipeItemStack>) recipe.a()) {
            for (ItemStack itemStack : is.a()) {
                if (itemStack.v() != null) {
                    itemStack.v().p("display").r("Lore");
                    itemStack.v().r("AttributeModifiers");
                    itemStack.v().r("PublicBukkitValues");
                    itemStack.v().r("itemsadder");
                    // Counts items with a non-null v(), not entries actually removed. For example,
                    // two ingredients of three item choices each, all with v() set, add 6.
                    atomicInteger.incrementAndGet();
                }
            }
        }
        return recipe;
    }
}
