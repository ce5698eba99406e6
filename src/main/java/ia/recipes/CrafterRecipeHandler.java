/*
 * Blocks taking a custom crafting result that the player may not get. Only clicks on raw slot 0 of
 * a crafting inventory are handled, and the clicked stack is resolved to a custom item. Each
 * crafting recipe with that result is then checked against the player's conditions.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.CraftingInventory;

/**
 * Takes a crafted result only for players allowed to use the matching recipe.
 */
public class CrafterRecipeHandler implements Listener {
    public CrafterRecipeHandler(Main plugin) {
        EventUtils.register(this, plugin);
    }

    @EventHandler(ignoreCancelled = true)
    private void onResultClick(InventoryClickEvent e) {
        // Raw slot 0 of a crafting inventory is the result slot.
        if (!(e.getInventory() instanceof CraftingInventory) || e.getRawSlot() != 0)
            return;
        // A null result means the stack is not a custom item, so vanilla results are never
        // touched.
        CustomItem result = ItemManager.getInstance().getCustomItemQuiet(e.getCurrentItem());
        if (result == null)
            return;
        // The first recipe that fails its conditions cancels the click and shows that recipe. One
        // failing recipe is enough to block the result even when another recipe for the same item
        // would pass.
        for (CraftingRecipeWrapper r : ItemManager.getInstance().recipeStore.findByType(CraftingRecipeWrapper.class, result)) {
            if (!dev.lone.itemsadder.ConditionsChecker.check((Player) e.getWhoClicked(), r)) {
                e.setCancelled(true);
                RecipeBookHandler.sendRecipeToPlayer((Player) e.getWhoClicked(), r);
                return;
            }
        }
    }
}
