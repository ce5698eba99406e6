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
        return null;
    }
    public Optional<RecipeHolder<?>> a(MinecraftKey key) {
        return null;
    }
    public boolean removeRecipe(MinecraftKey key) {
        return false;
    }

    public static class a {
    }
}
