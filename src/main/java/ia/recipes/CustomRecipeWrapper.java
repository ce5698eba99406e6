package ia.recipes;

import java.util.List;

import org.bukkit.inventory.ItemStack;

/**
 * A recipe that is neither crafting nor cooking, such as smithing or anvil repair: a result and
 * the ingredients it takes.
 */
public class CustomRecipeWrapper extends RecipeBase {
    final List<RecipeIngredient> ingredients;

    public CustomRecipeWrapper(ConfigFile config, String namespace, String name, ItemStack result, List<RecipeIngredient> ingredients) {
        super(config, namespace, name, result);
        this.ingredients = ingredients;
        this.ingredientCount = ingredients.size();
    }

    public List<RecipeIngredient> getIngredients() {
        return ingredients;
    }

    /**
     * A stack matches an ingredient when it is the same custom item, or a plain stack of the same
     * material.
     */
    public boolean uses(RecipeIngredient ingredient, ItemStack stack) {
        if (stack == null)
            return false;
        if (CustomItem.isCustomItem(ingredient.getItem()))
            return CustomItem.isSameItemStack(ingredient.getItem(), stack);
        return ingredient.getItem().getType() == stack.getType() && !CustomItem.isCustomItem(stack);
    }

    @Override
    public boolean isValid() {
        return stack != null && !ingredients.isEmpty();
    }
}
