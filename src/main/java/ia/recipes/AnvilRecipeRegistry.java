package ia.recipes;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Anvil repair recipes: an item in the first slot is repaired by a material in the second slot.
 * The recipe's result is the item to repair and its ingredients the accepted materials.
 */
public class AnvilRecipeRegistry implements Unregisterable {
    public final List<CustomRecipeWrapper> recipes = new ArrayList<>();

    public AnvilRecipeRegistry(Plugin plugin) {
        EventUtils.registerOnce(this, plugin);
    }

    @Override
    public void unregister() {
        Unregisterable.super.unregister();
        recipes.clear();
    }

    public void registerRecipe(CustomRecipeWrapper r) {
        recipes.add(r);
    }

    @EventHandler
    private void onPrepareAnvil(PrepareAnvilEvent e) {
        AnvilInventory inv = e.getInventory();
        ItemStack target = inv.getItem(0), material = inv.getItem(1);
        if (!CustomItem.isCustomItem(target) || material == null)
            return;
        for (CustomRecipeWrapper r : recipes) {
            if (!CustomItem.isSameItemStack(r.getStack(), target))
                continue;
            for (RecipeIngredient i : r.getIngredients()) {
                if (r.uses(i, material)) {
                    ItemStack result = target.clone();
                    result.setDurability((short) 0);
                    e.setResult(result);
                    return;
                }
            }
        }
    }
}
