package ia.recipes;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.plugin.Plugin;

/**
 * Owns the smithing recipes (1.19+): keeps them in the recipe store so they can be looked up by
 * the items they make or use.
 */
public class SmithingRecipeRegistry implements Unregisterable {
    public final List<CustomRecipeWrapper> recipes = new ArrayList<>();
    private final ItemManager core;

    public SmithingRecipeRegistry(Plugin plugin, ItemManager core) {
        this.core = core;
        EventUtils.registerOnce(this, plugin);
    }

    @Override
    public void unregister() {
        Unregisterable.super.unregister();
        recipes.clear();
    }

    public void registerRecipe(CustomRecipeWrapper r, String namespace, String key) {
        r.setKey(new NamespacedKey(namespace, "smithing_" + key.toLowerCase()));
        recipes.add(r);
        core.recipeStore.register(r);
        for (RecipeIngredient i : r.getIngredients())
            core.recipeStore.addUse(i.getItem(), r);
    }
}
