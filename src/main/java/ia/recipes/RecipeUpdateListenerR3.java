/*
 * Rewrites outgoing RECIPE_UPDATE packets for RecipeFilterV19R3 by dropping recipes whose key part
 * starts with fakePrefix. When PluginConfig.packetTooLargeKick is set, each remaining recipe is
 * swapped for a copy from owner.cachedRecipes, and a miss is built by cleanRecipe and cached. The
 * rebuilt list replaces packet field 0. Counts and timing are logged when logFixPacketTooLarge is
 * set.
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

class RecipeUpdateListenerR3 extends PacketAdapter {
    final RecipeFilterV19R3 owner;

    RecipeUpdateListenerR3(RecipeFilterV19R3 owner, Plugin plugin, ListenerPriority listenerPriority, PacketType... packets) {
        super(plugin, listenerPriority, packets);
        this.owner = owner;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        PacketContainer packet = event.getPacket();
        event.getPlayer();
        long start = Clock.now();

        PacketPlayOutRecipeUpdate packetPlayOutRecipeUpdate = (PacketPlayOutRecipeUpdate) packet.getHandle();
        int cleaned = 0;
        List<IRecipe> cleanedRecipes = new ArrayList<>();

        AtomicInteger cleanedNbt = new AtomicInteger();
        for (IRecipe<?> recipe : packetPlayOutRecipeUpdate.a()) {
            // Fake recipes are dropped whatever the config says.
            if (recipe.e().b().startsWith(RecipeBookHandler.fakePrefix)) continue;

            if (PluginConfig.packetTooLargeKick) {
                // The cache lives on the owner, so a copy built for one packet is reused for every
                // later packet with the same e() key.
                if (owner.cachedRecipes.containsKey(recipe.e())) {
                    cleanedRecipes.add((IRecipe) owner.cachedRecipes.get(recipe.e()));
                    continue;
                }

                IRecipe<?> cleaned0 = cleanRecipe(recipe, cleanedNbt);

                cleanedRecipes.add(cleaned0);
                owner.cachedRecipes.put(cleaned0.e(), cleaned0);
            } else {
                cleanedRecipes.add(recipe);
            }
        }

        packet.getModifier().write(0, cleanedRecipes);

        if (PluginConfig.logFixPacketTooLarge) {
            // The count includes cached and unchanged recipes: ten recipes with two fake ones log
            // 8.
            Log.info("Cleaned " + cleanedRecipes.size() + " recipes.");
            Log.info("Cleaned " + cleanedNbt.get() + " NBT.");
            Log.info("Time " + (System.currentTimeMillis() - start) + " ms.");
        }
    }

    private IRecipe<?> cleanRecipe(IRecipe<?> recipe, AtomicInteger cleanedNbt) {
        // Only shaped and shapeless recipes are rebuilt; others come back as-is and are still
        // cached by the caller.
        if (recipe instanceof ShapelessRecipes || recipe instanceof ShapedRecipes) {
            PacketDataSerializer data = new PacketDataSerializer(Unpooled.buffer());
            RecipeSerializer recipeSerializer = recipe.ai_();

            // Writing the recipe to a fresh buffer and reading it back gives a separate instance,
            // so the r() edits below touch the copy's stacks, not the server's registered recipe.
            recipeSerializer.a(data, recipe);

            IRecipe<?> newRecipe = recipeSerializer.b(recipe.e(), data);
            for (RecipeItemStack rec : newRecipe.a()) {
                for (ItemStack itemStack : rec.a()) {
                    if (itemStack.u() != null) {
                        itemStack.u().p("display").r("Lore");
                        itemStack.u().r("AttributeModifiers");
                        itemStack.u().r("PublicBukkitValues");
                        itemStack.u().r("itemsadder");
                        // Counted once per stack with a non-null u(), so three ingredients with
                        // two such stacks each add 6.
                        cleanedNbt.incrementAndGet();
                    }
                }
            }
            return newRecipe;
        }
        return recipe;
    }
}
