// Stand-in for Minecraft's net.minecraft.world.item.crafting.CraftingManager (Spigot names): only the members this plug-in calls.
package net.minecraft.world.item.crafting;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.MinecraftKey;

public class CraftingManager {
    public Map<Recipes<?>, Object2ObjectLinkedOpenHashMap<MinecraftKey, RecipeHolder<?>>> c = new HashMap<>();
    public Optional<? extends IRecipe<?>> getRecipe(MinecraftKey key) {
        return Optional.empty();
    }
    public Optional<RecipeHolder<?>> a(MinecraftKey key) {
        for (Object2ObjectLinkedOpenHashMap<MinecraftKey, RecipeHolder<?>> map : c.values()) {
            if (map.containsKey(key)) {
                return Optional.of(map.get(key));
            }
        }
        return Optional.empty();
    }
    public boolean removeRecipe(MinecraftKey key) {
        boolean removed = false;
        for (Object2ObjectLinkedOpenHashMap<MinecraftKey, RecipeHolder<?>> map : c.values()) {
            removed |= map.remove(key) != null;
        }
        return removed;
    }

    /** A furnace's cached recipe lookup: the key of the recipe it used last. */
    public static class a {
        private MinecraftKey lastRecipe;
    }
}
