// Stand-in for the Bukkit API's org.bukkit.enchantments.Enchantment: the vanilla enchantments this plug-in names, looked up by key or legacy name.
package org.bukkit.enchantments;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public class Enchantment implements Keyed {
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new LinkedHashMap<>();
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

    /**
     * Only these four are registered, so getByKey, getByName and values know no other enchantment,
     * whereas Bukkit finds every vanilla enchantment.
     */
    public static final Enchantment DAMAGE_ALL = new Enchantment("sharpness", "DAMAGE_ALL", 5, EnchantmentTarget.WEAPON);
    public static final Enchantment DURABILITY = new Enchantment("unbreaking", "DURABILITY", 3, EnchantmentTarget.BREAKABLE);
    public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment("fortune", "LOOT_BONUS_BLOCKS", 3, EnchantmentTarget.TOOL);
    public static final Enchantment SILK_TOUCH = new Enchantment("silk_touch", "SILK_TOUCH", 1, EnchantmentTarget.TOOL);

    private final NamespacedKey key;
    private final String name;
    private final int maxLevel;
    private final EnchantmentTarget target;

    protected Enchantment(String key, String name, int maxLevel, EnchantmentTarget target) {
        this.key = NamespacedKey.minecraft(key);
        this.name = name;
        this.maxLevel = maxLevel;
        this.target = target;
        BY_KEY.put(this.key, this);
        BY_NAME.put(name, this);
    }

    @Override
    public NamespacedKey getKey() { return key; }
    public String getName() { return name; }
    public int getMaxLevel() { return maxLevel; }
    public int getStartLevel() { return 1; }
    public EnchantmentTarget getItemTarget() { return target; }
    public boolean canEnchantItem(ItemStack item) { return target.includes(item.getType()); }

    public static Enchantment getByKey(NamespacedKey key) { return key == null ? null : BY_KEY.get(key); }
    public static Enchantment getByName(String name) { return name == null ? null : BY_NAME.get(name); }
    /**
     * Bukkit's values returns a new array, while this stub returns the live value view of the key
     * map.
     */
    public static Collection<Enchantment> values() { return BY_KEY.values(); }

    @Override
    public String toString() { return "Enchantment[" + key + ", " + name + "]"; }
}
