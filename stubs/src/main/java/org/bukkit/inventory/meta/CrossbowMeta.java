// Stand-in for the Bukkit API's org.bukkit.inventory.meta.CrossbowMeta: the projectiles a crossbow holds.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.inventory.ItemStack;

public interface CrossbowMeta extends ItemMeta {
    boolean hasChargedProjectiles();
    List<ItemStack> getChargedProjectiles();
    void setChargedProjectiles(List<ItemStack> projectiles);
    void addChargedProjectile(ItemStack item);

    @Override
    CrossbowMeta clone();
}
