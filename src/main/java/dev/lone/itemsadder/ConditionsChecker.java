package dev.lone.itemsadder;

import ia.recipes.RecipeBase;
import org.bukkit.entity.Player;

/**
 * Checks whether a player may use a recipe.
 */
public final class ConditionsChecker {
    private ConditionsChecker() {}

    public static boolean check(Player player, RecipeBase recipe) {
        return Permissions.canUseRecipe(player, recipe);
    }
}
