/*
 * Rewrites each outgoing RECIPE_UPDATE packet of RecipeHolder entries before the player gets it.
 * Holders whose key text starts with fakePrefix are dropped. When PluginConfig.packetTooLargeKick
 * is on, the remaining holders are replaced by copies whose ingredient NBT is trimmed. Copies are
 * kept in the listener's cachedRecipes, keyed by a(), so each recipe is cleaned once and reused
 * for later packets and players. The rebuilt list replaces packet field 0, and counts and timing
 * are logged when logFixPacketTooLarge is set.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.protocol.game.PacketPlayOutRecipeUpdate;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.IRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipes;
import net.minecraft.world.item.crafting.ShapelessRecipes;

import org.bukkit.plugin.Plugin;

class RecipeUpdateAdapterR2 extends PacketAdapter {

    final RecipeListenerR2 listener;

    RecipeUpdateAdapterR2(RecipeListenerR2 listener, Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        super(plugin, listenerPriority, types);
        this.listener = listener;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        PacketContainer packet = event.getPacket();
        // The logged time subtracts this value from System.nanoTime, so it is only meaningful if
        // Clock.now reads that same clock.
        long start = Clock.now();
        PacketPlayOutRecipeUpdate updatePacket = (PacketPlayOutRecipeUpdate) packet.getHandle();

        List<RecipeHolder> recipes = new ArrayList<>();

        AtomicInteger atomicInteger = new AtomicInteger();
        for (RecipeHolder r : updatePacket.a()) {
            // Fake holders are skipped before any cache access, so they never enter cachedRecipes
            // or the rebuilt list.
            if (r.a().b().startsWith(RecipeBookHandler.fakePrefix)) continue;
            if (PluginConfig.packetTooLargeKick) {
                // On a cache hit cleaning is skipped, so the NBT counter only counts holders
                // cleaned during this packet.
                if (listener.cachedRecipes.containsKey(r.a())) {
                    recipes.add((RecipeHolder) listener.cachedRecipes.get(r.a()));
                } else {
                    RecipeHolder recipe = cleanRecipeHolder(r, atomicInteger);
                    recipes.add(recipe);
                    listener.cachedRecipes.put(recipe.a(), recipe);
                }
            } else {
                // With the option off, the cache is neither read nor filled, and holders pass
                // through as they are.
                recipes.add(r);
            }
        }
        // The new list keeps the packet's original order, minus the fake holders.
        packet.getModifier().write(0,recipes);

        if (PluginConfig.logFixPacketTooLarge) {
            Log.debug("Cleaned " + recipes.size() + " recipes.");
            Log.debug("Cleaned " + atomicInteger.get() + " NBT.");
            Log.debug("Time " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime()-start) + " ms.");
        }
    }

    // Copies the recipe through its serializer and strips bulky NBT from the ingredient items
    private RecipeHolder cleanRecipeHolder(RecipeHolder holder, AtomicInteger atomicInteger) {
        
        // Holders whose b() is neither shapeless nor shaped are returned as the same instance,
        // uncleaned.
        if (!(holder.b() instanceof ShapelessRecipes) && !(holder.b() instanceof ShapedRecipes)) return holder;
        
        PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer());

        RecipeSerializer recipeSerializer = holder.b().an_();
        recipeSerializer.a(serializer, holder.b());

        // This serializer reads without a key; the holder's a() is attached again when the new
        // RecipeHolder is built.
        IRecipe recipe = recipeSerializer.a(serializer);
        for (RecipeItemStack is : (List<RecipeItemStack>) recipe.a()) {
            for (ItemStack itemStack : is.a()) {
                if (itemStack.v() != null) {
                    // Lore is touched only when e("display") holds; the other three removals run
                    // for every item with a non-null v().
                    if (itemStack.v().e("display")) {
                        itemStack.v().p("display").r("Lore");
                    }
                    itemStack.v().r("AttributeModifiers");
                    itemStack.v().r("PublicBukkitValues");
                    itemStack.v().r("itemsadder");
                    // Counts items with a non-null v(), not entries removed. For example, two
                    // ingredients of three item choices each add 6.
                    atomicInteger.incrementAndGet();
                }
            }
        }
        // Reusing holder.a() keeps the copy under the same key, so the cache lookup on the next
        // packet finds it.
        return new RecipeHolder(holder.a(), recipe);
    }
}
