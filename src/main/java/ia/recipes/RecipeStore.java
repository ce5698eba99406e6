package ia.recipes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

/**
 * Every loaded recipe by key, with lookups by the custom item a recipe makes or uses.
 */
public class RecipeStore {
    private final LinkedHashMap<String, RecipeBase> recipes = new LinkedHashMap<>();
    /** Recipes by the namespaced id of a custom item they take as ingredient. */
    private final HashMap<String, LinkedList<RecipeBase>> uses = new HashMap<>();

    public void register(RecipeBase recipe) {
        recipes.put(recipe.getKey().toString(), recipe);
    }

    /**
     * A cooking recipe has a single ingredient, which is indexed here.
     */
    public void registerCooking(FurnaceRecipeWrapper recipe) {
        addUse(recipe.getIngredient().getItem(), recipe);
    }

    public void addUse(ItemStack ingredient, RecipeBase recipe) {
        CustomItem item = ItemManager.getInstance().getCustomItemQuiet(ingredient);
        if (item != null)
            uses.computeIfAbsent(item.namespacedId, k -> new LinkedList<>()).add(recipe);
    }

    /** Key is "namespace:key". */
    public RecipeBase findByKey(String key) {
        return recipes.get(key);
    }

    /**
     * Recipes of the given type whose result is the item.
     */
    public <T extends RecipeBase> LinkedList<T> findByType(Class<T> type, CustomItem item) {
        LinkedList<T> list = new LinkedList<>();
        for (RecipeBase r : recipes.values())
            if (type.isInstance(r) && r.hasCustomItem() && r.getCustomItem().namespacedId.equals(item.namespacedId))
                list.add(type.cast(r));
        return list;
    }

    /**
     * Recipes of the given type that take the item as an ingredient.
     */
    public <T extends RecipeBase> LinkedList<T> findOtherByType(Class<T> type, CustomItem item) {
        LinkedList<T> list = new LinkedList<>();
        for (RecipeBase r : uses.getOrDefault(item.namespacedId, new LinkedList<>()))
            if (type.isInstance(r) && !list.contains(r))
                list.add(type.cast(r));
        return list;
    }

    /**
     * Recipes of the given type that make or use the item.
     */
    public LinkedList<RecipeBase> getRecipesOf(Class<? extends RecipeBase> type, CustomItem item) {
        LinkedList<RecipeBase> list = new LinkedList<>(findByType(type, item));
        for (RecipeBase r : findOtherByType(type, item))
            if (!list.contains(r))
                list.add(r);
        return list;
    }

    /**
     * The server-side recipe objects of every registered recipe, for the recipe book.
     */
    public List<Object> getKnownRecipes() {
        List<Object> list = new ArrayList<>();
        for (RecipeBase r : recipes.values())
            if (r.recipeHandle != null)
                list.add(r.recipeHandle);
        return list;
    }
}
