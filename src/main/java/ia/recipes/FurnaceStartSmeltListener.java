/*
 * Applies a registered recipe's cook time when a furnace starts smelting an item it matches, then
 * notifies the recipe book handler. Constructing the listener registers it with the plugin, so
 * every instance receives events.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import org.bukkit.block.BlockState;
import org.bukkit.block.Furnace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.FurnaceStartSmeltEvent;

public class FurnaceStartSmeltListener implements Listener {
    public FurnaceStartSmeltListener() {
        EventUtils.register(this, Main.getInstance());
    }

    @EventHandler
    private void onFurnaceStartSmelt(FurnaceStartSmeltEvent e) {
        ItemManager core = ItemManager.getInstance();
        FurnaceRecipeWrapper recipe = core.cookingRecipes.findRecipe(e.getSource());
        if(recipe == null)
            return;

        if(!BlockChecks.isValidFurnace(e.getBlock()))
            return;

        BlockState state = e.getBlock().getState();
        if(state instanceof Furnace) {
            Furnace furnace = ((Furnace) state);

            // The wrapper's cookingTime replaces the total cook time the server set.
            e.setTotalCookTime(recipe.cookingTime);
            RecipeBookManager.getHandler().onFurnaceUpdate(furnace);
        }
    }
}
