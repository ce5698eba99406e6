// Stand-in for the Bukkit API's org.bukkit.inventory.CraftingInventory: a crafting grid with its result slot.
package org.bukkit.inventory;

public interface CraftingInventory extends Inventory {
    ItemStack[] getMatrix();
    void setMatrix(ItemStack[] contents);
    ItemStack getResult();
    void setResult(ItemStack item);
    Recipe getRecipe();
}
