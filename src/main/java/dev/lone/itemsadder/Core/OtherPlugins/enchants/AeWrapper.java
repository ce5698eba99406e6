package dev.lone.itemsadder.Core.OtherPlugins.enchants;

import ia.recipes.CustomItem;

/**
 * AdvancedEnchantments integration. Its API is not on this build's class path, so no enchant is
 * known to it.
 */
public class AeWrapper {
    public static boolean isCustomEnchant(String name) {
        return false;
    }

    /** Applies the enchant to the item; returns an error text, or null on success. */
    public static String applyEnchant(CustomItem item, String name, int level) {
        return "AdvancedEnchantments enchant " + name + " is not supported by this build";
    }
}
