package ia.recipes;

/**
 * Recipe-book tab of a crafting recipe; the config name is the lower-case constant name.
 */
public enum RecipeCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC
}
