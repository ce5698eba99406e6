/*
 * Rewrites outgoing recipe-update packets before they reach the player. Any recipe whose key
 * string from a().b() starts with RecipeBookHandler.fakePrefix is dropped. When
 * PluginConfig.packetTooLargeKick is set, the remaining recipes are swapped for copies with item
 * data stripped, and those copies are kept in the owner's cachedRecipes under the recipe key. The
 * resulting list replaces field 0 of the packet, and counts and elapsed time are logged when
 * PluginConfig.logFixPacketTooLarge is set.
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

class RecipeUpdateListener extends PacketAdapter {
    final RecipeSyncManager owner;

    RecipeUpdateListener(RecipeSyncManager recipeSync, Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        super(plugin, listenerPriority, types);
        owner = recipeSync;
    }

    public void onPacketSending(PacketEvent event) {
        PacketContainer container = event.getPacket();
        long startTime = System.nanoTime();
        PacketPlayOutRecipeUpdate packet = (PacketPlayOutRecipeUpdate) container.getHandle();

        List<RecipeHolder<?>> recipes = new ArrayList<>();
        // Passed into cleanRecipe as a mutable counter; it sums, over every recipe cleaned for
        // this packet, the ingredient options whose v() was non-null.
        AtomicInteger counter = new AtomicInteger();

        for (RecipeHolder<?> packetRecipe : packet.a()) {
            if (packetRecipe.a().b().startsWith(RecipeBookHandler.fakePrefix)) {
                continue;
            }

            if (PluginConfig.packetTooLargeKick) {
                // A cache hit reuses the copy made for an earlier packet, so the serializer round
                // trip and stripping run at most once per key while the entry stays in
                // cachedRecipes.
                if (owner.cachedRecipes.containsKey(packetRecipe.a())) {
                    recipes.add((RecipeHolder<?>) owner.cachedRecipes.get(packetRecipe.a()));
                } else {
                    RecipeHolder cleaned = cleanRecipe(packetRecipe, counter);
                    recipes.add(cleaned);
                    owner.cachedRecipes.put(cleaned.a(), cleaned);
                }
            } else {
                // With cleaning off, the recipe is passed on as is, so only the fake-prefix filter
                // applies.
                recipes.add(packetRecipe);
            }
        }

        // Writing the new list into field 0 is what removes hidden recipes from the packet, even
        // when no cleaning is configured.
        container.getModifier().write(0, recipes);
        if (PluginConfig.logFixPacketTooLarge) {
            Log.debug("Cleaned " + recipes.size() + " recipes.");
            Log.debug("Cleaned " + counter.get() + " NBT.");
            Log.debug("Time " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime) + " ms.");
        }
    }

    // Copies shaped and shapeless recipes through their serializer and strips item data from the copy's ingredients.
    private RecipeHolder cleanRecipe(RecipeHolder packetRecipe, AtomicInteger counter) {
        ItemStack itemStack;

        // Only shaped and shapeless recipes are copied; any other recipe type falls through to the
        // end, is returned unchanged and adds nothing to the counter.
        if (packetRecipe.b() instanceof ShapelessRecipes || packetRecipe.b() instanceof ShapedRecipes) {
            PacketDataSerializer dataTransformer = new PacketDataSerializer(Unpooled.buffer());
            RecipeSerializer recipeSerializer = packetRecipe.b().ar_();

            // Writing the recipe into a fresh buffer and reading it back through the same
            // serializer yields a separate recipe object, so the removals below act on the copy's
            // ingredient stacks rather than on the registered recipe.
            recipeSerializer.a(dataTransformer, packetRecipe.b());
            IRecipe<?> recipe = recipeSerializer.a(dataTransformer);
            for (RecipeItemStack ingredient : recipe.a()) {
                for (ItemStack option : ingredient.a()) {
                    if (option.v() != null) {
                        // Lore is removed only when the tag holds a display entry; the three keys
                        // below are removed from every tagged option.
                        if (option.v().e("display")) {
                            option.v().p("display").r("Lore");
                        }

                        itemStack = option;
                        itemStack.v().r("AttributeModifiers");
                        itemStack.v().r("PublicBukkitValues");
                        itemStack.v().r("itemsadder");
                        // Counts per option, not per recipe: for example two ingredients offering
                        // three tagged stacks each add 6.
                        counter.incrementAndGet();
                    }
                }
            }

            // The copy keeps the original key from a(), so later cache lookups by that key find
            // it.
            return new RecipeHolder(packetRecipe.a(), recipe);
        }

        return packetRecipe;
    }
}
