// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.IRecipe (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

import java.util.List;

public interface IRecipe {
    MinecraftKey getKey();

    RecipeSerializer<?> getRecipeSerializer();

    /** The ingredients. */
    List<RecipeItemStack> a();
}
