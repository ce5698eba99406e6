// Stand-in for the Bukkit API's org.bukkit.inventory.MerchantRecipe: a villager trade.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class MerchantRecipe implements Recipe {
    private final ItemStack result;
    private final List<ItemStack> ingredients = new ArrayList<>();
    private final int maxUses;

    public MerchantRecipe(ItemStack result, int maxUses) {
        this.result = result;
        this.maxUses = maxUses;
    }

    public void addIngredient(ItemStack item) {
        if (ingredients.size() == 2) {
            throw new IllegalArgumentException("MerchantRecipe can only have 2 ingredients");
        }
        ingredients.add(item.clone());
    }

    public List<ItemStack> getIngredients() {
        List<ItemStack> copy = new ArrayList<>();
        for (ItemStack s : ingredients) {
            copy.add(s.clone());
        }
        return copy;
    }

    @Override
    public ItemStack getResult() { return result; }

    public int getMaxUses() { return maxUses; }
}
