// Stand-in for the Bukkit API's org.bukkit.inventory.meta.EnchantmentStorageMeta: enchantments stored in an enchanted book.
package org.bukkit.inventory.meta;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public interface EnchantmentStorageMeta extends ItemMeta {
    boolean hasStoredEnchants();
    boolean hasStoredEnchant(Enchantment e);
    int getStoredEnchantLevel(Enchantment e);
    Map<Enchantment, Integer> getStoredEnchants();
    boolean addStoredEnchant(Enchantment e, int level, boolean ignoreLevelRestriction);
    boolean removeStoredEnchant(Enchantment e);

    @Override
    EnchantmentStorageMeta clone();
}
