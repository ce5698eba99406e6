package ia.recipes;

import java.util.List;
import java.util.Set;

import org.bukkit.inventory.Recipe;
import org.jetbrains.annotations.Nullable;

/**
 * A registry of one recipe type: registers recipes and finds those that make or use an item.
 */
public interface RecipeProvider<T extends RecipeBase> {
    void registerRecipe(T recipe, String namespace, String key);

    T findRecipeFor(CustomItem item);

    List<T> findFurnaceRecipes(CustomItem item);

    List<T> findOtherRecipes(CustomItem item);

    Set<T> findAllRecipes(CustomItem item);

    @Nullable T findRecipeOf(Recipe recipe);
}
