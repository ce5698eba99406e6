// Stand-in for the Bukkit API's org.bukkit.inventory.Merchant: a trader's offers.
package org.bukkit.inventory;

import java.util.List;

public interface Merchant {
    List<MerchantRecipe> getRecipes();

    void setRecipes(List<MerchantRecipe> recipes);
}
