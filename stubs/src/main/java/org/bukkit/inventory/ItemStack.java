// Stand-in for the Bukkit API's org.bukkit.inventory.ItemStack: type, amount, meta and an NBT tag map.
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
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/** The meta is kept as set (null when none) and handed out as a copy; metas come from Bukkit.getItemFactory(). */
public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;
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

    /** A deep copy of stack (meta and tag map included). */
    public ItemStack(ItemStack stack) {
        this.type = stack.getType();
        this.amount = stack.getAmount();
        this.meta = stack.hasItemMeta() ? stack.getItemMeta() : null;
        this.nbt = deepCopy(stack.getNbtTag());
    }

    public Material getType() { return type; }

    public void setType(Material type) {
        this.type = type;
        if (meta != null) {
            meta = Bukkit.getItemFactory().asMetaFor(meta, type);
        }
    }

    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    /** The stack's own tag map: nested compounds are maps, lists are lists, numbers/strings/arrays plain values. */
    public Map<String, Object> getNbtTag() { return nbt; }

    public boolean hasItemMeta() { return meta != null && !Bukkit.getItemFactory().equals(meta, null); }

    /** A copy of the meta (a fresh one when none is set), or null for air. */
    public ItemMeta getItemMeta() {
        return meta == null ? Bukkit.getItemFactory().getItemMeta(type) : meta.clone();
    }

    /** Sets a copy of meta converted for this type; false when it does not fit the type. */
    public boolean setItemMeta(ItemMeta meta) {
        if (meta == null) {
            this.meta = null;
            return true;
        }
        ItemMeta m = Bukkit.getItemFactory().asMetaFor(meta, type);
        if (m == null) {
            return false;
        }
        this.meta = m;
        return true;
    }

    public short getDurability() {
        return meta instanceof Damageable d ? (short) d.getDamage() : 0;
    }

    public void setDurability(short durability) {
        if (getItemMeta() instanceof Damageable d) {
            d.setDamage(durability);
            setItemMeta(d);
        }
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return meta == null ? Collections.emptyMap() : meta.getEnchants();
    }

    public boolean containsEnchantment(Enchantment e) { return meta != null && meta.hasEnchant(e); }
    public int getEnchantmentLevel(Enchantment e) { return meta == null ? 0 : meta.getEnchantLevel(e); }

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

    /** Same type, meta and tag map; the amount may differ. */
    public boolean isSimilar(ItemStack o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        return type == o.getType() && sameMeta(o) && deepEquals(nbt, o.getNbtTag());
    }

    private boolean sameMeta(ItemStack o) {
        boolean h = hasItemMeta();
        if (h != o.hasItemMeta()) {
            return false;
        }
        return !h || Bukkit.getItemFactory().equals(meta, o.getItemMeta());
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
            c.meta = meta == null ? null : meta.clone();
            c.nbt = deepCopy(nbt);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + (nbt.isEmpty() ? "" : ", " + nbt) + "}";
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
