// Stand-in for CraftBukkit v1_20_R3's CraftMetaEnchantedBook: the enchantments an enchanted book stores.
package org.bukkit.craftbukkit.v1_20_R3.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

public class CraftMetaEnchantedBook extends CraftMetaItem implements EnchantmentStorageMeta {
    private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

    @Override
    public boolean hasStoredEnchants() {
        return !stored.isEmpty();
    }

    @Override
    public boolean hasStoredEnchant(Enchantment e) {
        return stored.containsKey(e);
    }

    @Override
    public int getStoredEnchantLevel(Enchantment e) {
        return stored.getOrDefault(e, 0);
    }

    /**
     * Gives a copy that callers can change, while CraftBukkit gives an immutable map.
     */
    @Override
    public Map<Enchantment, Integer> getStoredEnchants() {
        return new LinkedHashMap<>(stored);
    }

    @Override
    public boolean addStoredEnchant(Enchantment e, int level, boolean ignoreLevelRestriction) {
        return addTo(stored, e, level, ignoreLevelRestriction);
    }

    @Override
    public boolean removeStoredEnchant(Enchantment e) {
        return stored.remove(e) != null;
    }

    @Override
    void load(Map<String, Object> tag) {
        super.load(tag);
        stored = readEnchants(tag.get("StoredEnchantments"));
    }

    @Override
    void save(Map<String, Object> tag) {
        super.save(tag);
        put(tag, "StoredEnchantments", writeEnchants(stored));
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && stored.isEmpty();
    }

    @Override
    public CraftMetaEnchantedBook clone() {
        CraftMetaEnchantedBook c = (CraftMetaEnchantedBook) super.clone();
        c.stored = new LinkedHashMap<>(stored);
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && stored.equals(((CraftMetaEnchantedBook) o).stored);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + stored.hashCode();
    }
}
