// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.IRecipe (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

import java.util.List;

public interface IRecipe {
    MinecraftKey getKey();

    RecipeSerializer<?> getRecipeSerializer();

    /** The ingredients. */
    List<RecipeItemStack> a();
}
