// Stand-in for the Bukkit API's org.bukkit.inventory.ItemStack: type, amount and an NBT tag map holding the meta.
package org.bukkit.inventory;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_20_R3.inventory.CraftMetaItem;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/** The tag map is the item's only state besides type and amount: metas are read from it and written into it. */
public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private Map<String, Object> nbt = new LinkedHashMap<>();

    protected ItemStack() {
        this(Material.AIR, 0);
    }

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    /** A deep copy of stack (tag map included). */
    public ItemStack(ItemStack stack) {
        this.type = stack.getType();
        this.amount = stack.getAmount();
        this.nbt = deepCopy(stack.getNbtTag());
    }

    public Material getType() { return type; }

    public void setType(Material type) {
        this.type = type;
    }

    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    /** The stack's own tag map: nested compounds are maps, lists are lists, numbers/strings/arrays plain values. */
    public Map<String, Object> getNbtTag() { return nbt; }

    public boolean hasItemMeta() { return type != Material.AIR && !nbt.isEmpty(); }

    /** A fresh meta read from the tag map, or null for air. */
    public ItemMeta getItemMeta() {
        ItemMeta m = Bukkit.getItemFactory().getItemMeta(type);
        if (m instanceof CraftMetaItem c) {
            c.readFrom(nbt);
        }
        return m;
    }

    /**
     * Writes the meta (converted for this type) into the tag map, keeping keys no meta holds; null clears the
     * meta's keys. False when the meta does not fit the type.
     */
    public boolean setItemMeta(ItemMeta meta) {
        ItemFactory f = Bukkit.getItemFactory();
        ItemMeta m = meta == null ? f.getItemMeta(type) : f.asMetaFor(meta, type);
        if (m == null) {
            return meta == null;
        }
        ((CraftMetaItem) m).applyTo(nbt);
        return true;
    }

    public short getDurability() {
        return getItemMeta() instanceof Damageable d ? (short) d.getDamage() : 0;
    }

    public void setDurability(short durability) {
        if (getItemMeta() instanceof Damageable d) {
            d.setDamage(durability);
            setItemMeta(d);
        }
    }

    public Map<Enchantment, Integer> getEnchantments() { return enchants(); }
    public boolean containsEnchantment(Enchantment e) { return enchants().containsKey(e); }
    public int getEnchantmentLevel(Enchantment e) { return enchants().getOrDefault(e, 0); }

    private Map<Enchantment, Integer> enchants() {
        ItemMeta m = getItemMeta();
        return m == null ? Collections.emptyMap() : m.getEnchants();
    }

    /** Adds an enchantment that fits this item at a level within its range. */
    public void addEnchantment(Enchantment e, int level) {
        if (level < e.getStartLevel() || level > e.getMaxLevel() || !e.canEnchantItem(this)) {
            throw new IllegalArgumentException("Enchantment " + e.getKey() + " level " + level + " does not fit " + type);
        }
        addUnsafeEnchantment(e, level);
    }

    public void addUnsafeEnchantment(Enchantment e, int level) {
        ItemMeta m = getItemMeta();
        if (m != null) {
            m.addEnchant(e, level, true);
            setItemMeta(m);
        }
    }

    public void addUnsafeEnchantments(Map<Enchantment, Integer> enchantments) {
        enchantments.forEach(this::addUnsafeEnchantment);
    }

    public int removeEnchantment(Enchantment e) {
        int level = getEnchantmentLevel(e);
        if (level > 0) {
            ItemMeta m = getItemMeta();
            m.removeEnchant(e);
            setItemMeta(m);
        }
        return level;
    }

    /** The plain English name of the type, e.g. "Diamond Sword". */
    public String getI18NDisplayName() {
        StringBuilder b = new StringBuilder();
        for (String w : type.name().toLowerCase(Locale.ROOT).split("_")) {
            b.append(b.length() == 0 ? "" : " ").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return b.toString();
    }

    /** Same type and tag map (meta keys compared as the meta reads them); the amount may differ. */
    public boolean isSimilar(ItemStack o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        return type == o.getType() && deepEquals(normalTag(), o.normalTag());
    }

    /** A copy of the tag map with the meta's keys rewritten from the meta, so that e.g. Damage:0 equals no Damage. */
    private Map<String, Object> normalTag() {
        Map<String, Object> t = deepCopy(nbt);
        if (getItemMeta() instanceof CraftMetaItem m) {
            m.applyTo(t);
        }
        return t;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack s && amount == s.getAmount() && isSimilar(s);
    }

    @Override
    public int hashCode() { return Objects.hash(type, amount); }

    @Override
    public ItemStack clone() {
        try {
            ItemStack c = (ItemStack) super.clone();
            c.nbt = deepCopy(nbt);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (nbt.isEmpty() ? "" : ", " + nbt) + "}";
    }

    @SuppressWarnings("unchecked")
    private static <T> T deepCopy(T v) {
        if (v instanceof Map<?, ?> m) {
            LinkedHashMap<Object, Object> c = new LinkedHashMap<>();
            m.forEach((k, x) -> c.put(k, deepCopy(x)));
            return (T) c;
        }
        if (v instanceof List<?> l) {
            List<Object> c = new ArrayList<>(l.size());
            l.forEach(x -> c.add(deepCopy(x)));
            return (T) c;
        }
        if (v != null && v.getClass().isArray()) {
            int n = Array.getLength(v);
            Object c = Array.newInstance(v.getClass().getComponentType(), n);
            System.arraycopy(v, 0, c, 0, n);
            return (T) c;
        }
        return v;
    }

    private static boolean deepEquals(Object a, Object b) {
        if (a instanceof Map<?, ?> x && b instanceof Map<?, ?> y) {
            if (x.size() != y.size()) {
                return false;
            }
            for (Map.Entry<?, ?> e : x.entrySet()) {
                if (!y.containsKey(e.getKey()) || !deepEquals(e.getValue(), y.get(e.getKey()))) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof List<?> x && b instanceof List<?> y) {
            if (x.size() != y.size()) {
                return false;
            }
            for (int i = 0; i < x.size(); i++) {
                if (!deepEquals(x.get(i), y.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return Objects.deepEquals(a, b);
    }
}
