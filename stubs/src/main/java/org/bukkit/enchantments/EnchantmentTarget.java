// Stand-in for the Bukkit API's org.bukkit.enchantments.EnchantmentTarget: which items an enchantment fits.
package org.bukkit.enchantments;

import org.bukkit.Material;

public enum EnchantmentTarget {
    ARMOR, WEAPON, TOOL, BREAKABLE;

    public boolean includes(org.bukkit.inventory.ItemStack item) { return includes(item.getType()); }

    public boolean includes(Material m) {
        String n = m.name();
        return switch (this) {
            case ARMOR -> n.endsWith("_HELMET") || n.endsWith("_CHESTPLATE") || n.endsWith("_LEGGINGS")
                    || n.endsWith("_BOOTS");
            // Also matches axes; Bukkit's WEAPON matches swords only.
            case WEAPON -> n.endsWith("_SWORD") || n.endsWith("_AXE");
            case TOOL -> n.endsWith("_PICKAXE") || n.endsWith("_AXE") || n.endsWith("_SHOVEL") || n.endsWith("_HOE")
                    || m == Material.SHEARS;
            case BREAKABLE -> m.getMaxDurability() > 0;
        };
    }
}
