/*
 * registerRecipe turns each wrapper into a Bukkit shapeless or shaped recipe under a lowercased
 * namespaced key and attaches the built recipe to the wrapper. It then records the wrapper in the
 * core recipe store, both by key and under each ingredient's item. onPrepareCraft later looks the
 * wrapper up by that same key to withhold results from players without permission.
 */
package ia.recipes;

import java.util.ArrayList;
import java.util.List;

import dev.lone.itemsadder.Permissions;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.Plugin;

/**
 * Owns the crafting-table recipes, registers them as Bukkit shaped or shapeless recipes and
 * enforces their permissions.
 */
public class CraftingRecipeRegistry implements Unregisterable {
    public final List<CraftingRecipeWrapper> recipes = new ArrayList<>();
    private final ItemManager core;

    public CraftingRecipeRegistry(Plugin plugin, ItemManager core) {
        this.core = core;
        EventUtils.registerOnce(this, plugin);
    }

    @Override
    public void unregister() {
        // The local list is cleared after the shared unregister step, so a reload starts from an
        // empty list.
        Unregisterable.super.unregister();
        recipes.clear();
    }

    public void registerRecipe(CraftingRecipeWrapper r, String namespace, String key) {
        // Lowercasing lets a config name such as "Ruby_Sword" still form a valid key,
        // "ruby_sword".
        NamespacedKey namespacedKey = new NamespacedKey(namespace, key.toLowerCase());
        r.setKey(namespacedKey);
        if (r.isShapeless) {
            ShapelessRecipe recipe = new ShapelessRecipe(namespacedKey, r.getStack());
            for (ShapedIngredient i : r.getIngredients())
                recipe.addIngredient(i.getChoice());
            r.applyGroup(recipe);
            r.setRecipe(recipe);
        } else {
            // Bukkit marks empty cells with a space where the config writes "x".
            String[] shape = r.getPattern().clone();
            // For example, a row "xIx" becomes " I ".
            for (int i = 0; i < shape.length; i++)
                shape[i] = shape[i].replace('x', ' ');
            ShapedRecipe recipe = new ShapedRecipe(namespacedKey, r.getStack()).shape(shape);
            for (ShapedIngredient i : r.getIngredients())
                recipe.setIngredient(i.getCharacter(), i.getChoice());
            r.applyGroup(recipe);
            r.setRecipe(recipe);
        }
        recipes.add(r);
        // Registering in the store is what lets onPrepareCraft find this wrapper again from the
        // Bukkit recipe's key.
        core.recipeStore.register(r);
        for (ShapedIngredient i : r.getIngredients())
            core.recipeStore.addUse(i.getItem(), r);
    }

    /**
     * A player without the recipe's permission gets no result, and the recipe is shown instead.
     */
    @EventHandler
    private void onPrepareCraft(PrepareItemCraftEvent e) {
        // Only keyed recipes can be mapped back to a store entry; their key string has the form
        // "namespace:key".
        if (!(e.getInventory().getRecipe() instanceof Keyed))
            return;
        RecipeBase r = core.recipeStore.findByKey(((Keyed) e.getInventory().getRecipe()).getKey().toString());
        Player p = (Player) e.getView().getPlayer();
        // A store entry of any other recipe type is ignored here, even under a matching key.
        if (r instanceof CraftingRecipeWrapper && !Permissions.canUseRecipe(p, r)) {
            e.getInventory().setResult(null);
            RecipeBookHandler.sendRecipeToPlayer(p, r);
        }
    }
}
