// Stand-in for the Bukkit API's org.bukkit.inventory.ShapedRecipe: a crafting recipe with a grid shape.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe, Keyed {
    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows;
    private final Map<Character, RecipeChoice> ingredients = new LinkedHashMap<>();
    private String group = "";

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    /** One to three rows of one to three characters; a space is an empty slot. */
    public ShapedRecipe shape(String... shape) {
        if (shape.length == 0 || shape.length > 3) {
            throw new IllegalArgumentException("Crafting recipes should be 1, 2 or 3 rows");
        }
        rows = shape.clone();
        Map<Character, RecipeChoice> kept = new HashMap<>(ingredients);
        ingredients.clear();
        // Row lengths are not checked here, while Bukkit rejects rows that are empty, longer than
        // three characters or of unequal length.
        for (String row : rows) {
            for (char c : row.toCharArray()) {
                if (c != ' ') {
                    ingredients.put(c, kept.get(c));
                }
            }
        }
        return this;
    }

    public ShapedRecipe setIngredient(char key, RecipeChoice choice) {
        if (!ingredients.containsKey(key)) {
            throw new IllegalArgumentException("Symbol does not appear in the shape: " + key);
        }
        ingredients.put(key, choice);
        return this;
    }

    public String[] getShape() { return rows.clone(); }
    public Map<Character, RecipeChoice> getChoiceMap() { return new LinkedHashMap<>(ingredients); }

    @Override
    public NamespacedKey getKey() { return key; }

    @Override
    public ItemStack getResult() { return result.clone(); }

    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
}
