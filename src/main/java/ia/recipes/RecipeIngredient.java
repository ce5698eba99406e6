/*
 * Pairs a Bukkit RecipeChoice with a representative ItemStack for a single-ingredient recipe:
 * materials match by type through MaterialChoice, custom items by exact stack through ExactChoice.
 */
package ia.recipes;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.jetbrains.annotations.NotNull;

public class RecipeIngredient {
    final RecipeChoice choice;
    final ItemStack item;

    public RecipeIngredient(@NotNull CustomItem item) {
        //noinspection deprecation
        this.choice = new RecipeChoice.ExactChoice(item);
        this.item = item;
    }

    public RecipeIngredient(@NotNull Material material) {
        //noinspection deprecation
        this.choice = new RecipeChoice.MaterialChoice(material);
        this.item = new ItemStack(material);
    }

    public RecipeIngredient(@NotNull Object item) {
        // A Material takes the material path; any other object is cast to CustomItem, so callers
        // must pass one of these two types.
        if(item instanceof Material) {
            //noinspection deprecation
            this.choice = new RecipeChoice.MaterialChoice((Material) item);
            this.item = new ItemStack(((Material) item));
        }
        else {
            //noinspection deprecation
            this.choice = new RecipeChoice.ExactChoice((CustomItem) item);
            this.item = (ItemStack) item;
        }
    }

    public RecipeChoice getChoice() {
        return choice;
    }

    public ItemStack getItem() {
        return item;
    }
}
