// Stand-in for Minecraft's net.minecraft.world.item.crafting.IRecipe (Spigot names): only the members this plug-in calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.resources.MinecraftKey;

/**
 * Every method defaults to null here, while the server's recipe classes return real keys,
 * serializers and ingredient lists.
 */
public interface IRecipe<C> {
    default MinecraftKey getKey() {
        return null;
    }
    default MinecraftKey f() {
        return null;
    }
    default MinecraftKey e() {
        return null;
    }
    default RecipeSerializer<?> getRecipeSerializer() {
        return null;
    }
    default RecipeSerializer<?> T_() {
        return null;
    }
    default RecipeSerializer<?> U_() {
        return null;
    }
    default RecipeSerializer<?> X_() {
        return null;
    }
    default RecipeSerializer<?> ai_() {
        return null;
    }
    default RecipeSerializer<?> aj_() {
        return null;
    }
    default RecipeSerializer<?> an_() {
        return null;
    }
    default RecipeSerializer<?> ar_() {
        return null;
    }
    default List<RecipeItemStack> a() {
        return null;
    }
}
