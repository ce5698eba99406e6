// Stand-in for CraftBukkit v1_20_R3's CraftInventoryCrafting: a crafting grid; slot 0 is the result, the matrix follows.
package org.bukkit.craftbukkit.v1_20_R3.inventory;

import java.util.Arrays;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

/** No recipe matching runs on the stand-in server: the recipe is the one last set by the host. */
public class CraftInventoryCrafting extends CraftInventory implements CraftingInventory {
    private Recipe recipe;

    public CraftInventoryCrafting(InventoryHolder holder, int matrixSize, String title) {
        super(holder, InventoryType.CRAFTING, matrixSize + 1, title);
    }

    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }

    @Override
    public ItemStack[] getMatrix() {
        return Arrays.copyOfRange(items, 1, items.length);
    }

    @Override
    public void setMatrix(ItemStack[] contents) {
        for (int i = 1; i < items.length; i++) {
            setItem(i, i - 1 < contents.length ? contents[i - 1] : null);
        }
    }

    @Override
    public ItemStack getResult() {
        return items[0];
    }

    @Override
    public void setResult(ItemStack item) {
        setItem(0, item);
    }

    @Override
    public Recipe getRecipe() {
        return recipe;
    }
}
