// Stand-in for the Bukkit API's org.bukkit.enchantments.EnchantmentOffer: one offer of an enchanting table.
package org.bukkit.enchantments;

/**
 * Checks nothing; Bukkit rejects a null enchantment and a level or cost below 1.
 */
public class EnchantmentOffer {
    private Enchantment enchantment;
    private int level;
    private int cost;

    public EnchantmentOffer(Enchantment enchantment, int level, int cost) {
        this.enchantment = enchantment;
        this.level = level;
        this.cost = cost;
    }

    public Enchantment getEnchantment() { return enchantment; }
    public void setEnchantment(Enchantment enchantment) { this.enchantment = enchantment; }
    public int getEnchantmentLevel() { return level; }
    public void setEnchantmentLevel(int level) { this.level = level; }
    public int getCost() { return cost; }
    public void setCost(int cost) { this.cost = cost; }
}
