// Stand-in for CraftBukkit's CraftMerchant (v1_20_R3): a titled list of offers.
package org.bukkit.craftbukkit.v1_20_R3.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;

public class CraftMerchant implements Merchant {
    public final String title;
    private List<MerchantRecipe> recipes = new ArrayList<>();

    public CraftMerchant(String title) {
        this.title = title;
    }

    /**
     * Returns the live list, which callers can change, while CraftBukkit's list cannot be
     * modified.
     */
    @Override
    public List<MerchantRecipe> getRecipes() {
        return recipes;
    }

    @Override
    public void setRecipes(List<MerchantRecipe> recipes) {
        this.recipes = new ArrayList<>(recipes);
    }
}
