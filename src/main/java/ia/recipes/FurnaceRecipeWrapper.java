/*
 * Describes a furnace-family recipe: one ingredient, its experience, its cook time and the furnace
 * block type it belongs to. CookingRecipeRegistry builds the Bukkit recipe from these values and
 * uses matches and matchesBlock to tie inventory stacks and furnace blocks back to the wrapper.
 */
package ia.recipes;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.CookingRecipe;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class FurnaceRecipeWrapper extends RecipeBase {
    final RecipeIngredient ingredient;
    final float experience;
    final int cookingTime;
    Material furnaceType;

    public FurnaceRecipeWrapper(ConfigFile config, String namespace, String name, ItemStack result, RecipeIngredient source, float experience, int cookingTime) {
        super(config, namespace, name,result);
        this.ingredient = source;
        this.experience = experience;
        this.cookingTime = cookingTime;
        // Defaults to a plain furnace until setFurnaceType changes it.
        this.furnaceType = Material.FURNACE;
        // Cooking recipes count as a single ingredient.
        this.ingredientCount = 1;
    }

    /**
     * Placeholder with no ingredient and -1 experience and cook time; isValid reports false for
     * it.
     */
    public FurnaceRecipeWrapper(ItemStack stack) {
        super(stack);
        this.ingredient = null;
        this.experience = -1;
        this.cookingTime = -1;
        this.ingredientCount = 1;
    }

    @Override
    public boolean isValid() {
        // Needs an ingredient whose item is not air.
        return ingredient != null && ingredient.item.getType() != Material.AIR;
    }

    public void applyGroup(CookingRecipe recipe) {
        if (getCustomItem() != null)
            recipe.setGroup(getCustomItem().namespacedId);
        else
            recipe.setGroup(getStack().getType().toString());
    }

    public RecipeIngredient getIngredient() {
        return ingredient;
    }

    public float getExperience() {
        return experience;
    }

    public int getCookingTime() {
        return cookingTime;
    }

    public boolean matches(ItemStack stack) {
        // A vanilla ingredient matches only a non-custom stack of the same material, so a custom
        // item built on that material is refused.
        if(!CustomItem.isCustomItem(ingredient.getItem())) {
            try {
                if (CustomItem.isCustomItem(stack))
                    return false;

                if((ingredient.getItem() != null ||
                        ingredient.getItem().getType() != Material.AIR) &&
                        stack == null)
                    return false;

                if(ingredient.getItem().getType() == stack.getType())
                    return true;
                return false;
            }
            catch (Exception ignored) {
                return true;
            }
        }
        else {
            // A custom ingredient needs a custom stack that isSameItemStack accepts.
            if(!CustomItem.isCustomItem(stack))
                return false;

            if(!CustomItem.isSameItemStack(ingredient.getItem(), stack))
                return false;
        }

        return true;
    }

    public Material getFurnaceType() {
        return furnaceType;
    }

    public void setFurnaceType(Material furnaceType) {
        this.furnaceType = furnaceType;
    }

    public boolean matchesBlock(@NotNull Block block) {
        // Compares material only, so a BLAST_FURNACE recipe matches only blast furnace blocks.
        return furnaceType.equals(block.getType());
    }
}
