/*
 * Rewrites outgoing recipe-update packets for the v1_15_R1 classes. Recipes whose key namespace
 * starts with fakePrefix are dropped. When PluginConfig.packetTooLargeKick is set, shaped and
 * shapeless recipes are swapped for a copy whose ingredient items lose the Lore,
 * AttributeModifiers, PublicBukkitValues and itemsadder tags. Results are kept by key in the
 * filter's cachedRecipes, shared across packets. PluginConfig.logFixPacketTooLarge adds debug
 * lines with counts and elapsed time.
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

import net.minecraft.server.v1_15_R1.IRecipe;
import net.minecraft.server.v1_15_R1.ItemStack;
import net.minecraft.server.v1_15_R1.NBTTagCompound;
import net.minecraft.server.v1_15_R1.PacketDataSerializer;
import net.minecraft.server.v1_15_R1.RecipeItemStack;
import net.minecraft.server.v1_15_R1.RecipeSerializer;
import net.minecraft.server.v1_15_R1.ShapedRecipes;
import net.minecraft.server.v1_15_R1.ShapelessRecipes;

import org.bukkit.plugin.Plugin;

class RecipeUpdateListener1_15 extends PacketAdapter {

    final RecipeFilter1_15 filter;

    RecipeUpdateListener1_15(RecipeFilter1_15 filter, Plugin plugin, ListenerPriority listenerPriority, PacketType... packetTypes) {
        super(plugin, listenerPriority, packetTypes);
        this.filter = filter;
    }

    public void onPacketSending(PacketEvent event) {
        PacketContainer packet = event.getPacket();
        long start = Clock.now();
        List recipes = (List)event.getPacket().getModifier().readSafely(0);
        List newRecipes = new ArrayList();
        AtomicInteger removedNbt = new AtomicInteger();
        for (Object recipe : recipes){
            if (((IRecipe)recipe).getKey().getNamespace().startsWith(RecipeBookHandler.fakePrefix)) continue;
            if (PluginConfig.packetTooLargeKick){
                // A hit reuses the stored result for as long as the entry stays in cachedRecipes,
                // so the recipe is not copied again for later packets.
                if (filter.cachedRecipes.containsKey(((IRecipe)recipe).getKey())){
                    newRecipes.add(filter.cachedRecipes.get(((IRecipe)recipe).getKey()));
                    continue;
                }
                // removedNbt counts only items cleaned in this call, so cache hits add nothing to
                // the logged count.
                IRecipe cleanedRecipe = cleanRecipe((IRecipe) recipe, removedNbt);
                newRecipes.add(cleanedRecipe);
                // Recipes that aren't shaped or shapeless are cached too, as the original object.
                filter.cachedRecipes.put(cleanedRecipe.getKey(), cleanedRecipe);
            }else{
                // With the option off, recipes pass through unchanged and the cache is neither
                // read nor written.
                newRecipes.add(recipe);
            }
        }
        packet.getModifier().write(0, newRecipes);
        if (PluginConfig.logFixPacketTooLarge){
            // recipes.size() counts the packet's recipes before any were dropped.
            Log.debug("Cleaned "+recipes.size()+" recipes.");
            Log.debug("Cleaned "+removedNbt.get()+" NBT.");
            Log.debug("Time "+(System.currentTimeMillis()-start)+" ms.");
        }
    }

    // Copies the recipe through its serializer and strips bulky NBT from the copy's ingredients.
    private IRecipe cleanRecipe(IRecipe recipe, AtomicInteger integer){
        // Other recipe kinds are returned as the same object, unchanged.
        if (!(recipe instanceof ShapelessRecipes) && !(recipe instanceof ShapedRecipes)) return recipe;
        PacketDataSerializer packetDataSerializer = new PacketDataSerializer(Unpooled.buffer());
        RecipeSerializer serializer = recipe.getRecipeSerializer();
        serializer.a(packetDataSerializer, recipe);
        IRecipe newRecipe = serializer.a(recipe.getKey(), packetDataSerializer);
        for (RecipeItemStack recipeitemstack : (List<RecipeItemStack>) newRecipe.a()) {
            // choices is read right after this call, so buildChoices has to run first.
            recipeitemstack.buildChoices();
            for (ItemStack itemStack : recipeitemstack.choices) {
                // Items without a tag are skipped and not counted.
                if (itemStack.getTag() == null) continue;
                NBTTagCompound display = itemStack.getTag().getCompound("display");
                // Only Lore is taken out of display; its other keys stay.
                if (display != null) display.remove("Lore");
                itemStack.getTag().remove("AttributeModifiers");
                itemStack.getTag().remove("PublicBukkitValues");
                itemStack.getTag().remove("itemsadder");
                // Counts every tagged item, whether or not any of these keys existed; two tagged
                // choices in one ingredient add 2.
                integer.incrementAndGet();
            }
        }
        return newRecipe;
    }
}
