// Stand-in for the Bukkit API's org.bukkit.inventory.Recipe: something that makes a result item.
package org.bukkit.inventory;

public interface Recipe {
    ItemStack getResult();
}
