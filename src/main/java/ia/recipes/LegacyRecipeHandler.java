package ia.recipes;

import dev.lone.itemsadder.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.CraftingInventory;

/**
 * Drops the recipe-book selection when the player moves items in a crafting grid by hand, so the
 * next recipe click starts over.
 */
public class LegacyRecipeHandler implements Listener {
    private final RecipeBookHandler owner;

    public LegacyRecipeHandler(Main plugin, RecipeBookHandler owner) {
        this.owner = owner;
        EventUtils.register(this, plugin);
    }

    @EventHandler(ignoreCancelled = true)
    private void onGridClick(InventoryClickEvent e) {
        if (e.getInventory() instanceof CraftingInventory)
            owner.clearSelectedRecipe((Player) e.getWhoClicked());
    }
}
