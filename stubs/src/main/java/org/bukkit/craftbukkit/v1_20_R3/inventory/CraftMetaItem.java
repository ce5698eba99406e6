// Stand-in for CraftBukkit v1_20_R3's CraftMetaItem: an item's name, lore, model data, enchants, flags, damage and PDC.
package org.bukkit.craftbukkit.v1_20_R3.inventory;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.craftbukkit.v1_20_R3.persistence.CraftPersistentDataContainer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.persistence.PersistentDataContainer;

/** The meta of any item; the typed metas add their own fields and extend equals, isEmpty and clone. */
public class CraftMetaItem implements Damageable {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private boolean unbreakable;
    private int damage;
    private CraftPersistentDataContainer data = new CraftPersistentDataContainer();

    /** Copies the fields every meta has from another meta (used when the item type changes). */
    void copyCommon(CraftMetaItem o) {
        displayName = o.displayName;
        lore = o.lore == null ? null : new ArrayList<>(o.lore);
        customModelData = o.customModelData;
        enchants = new LinkedHashMap<>(o.enchants);
        flags = EnumSet.copyOf(o.flags);
        unbreakable = o.unbreakable;
        damage = o.damage;
        data = o.data.copy();
    }

    /** True when nothing is set. */
    public boolean isEmpty() {
        return displayName == null && lore == null && customModelData == null && enchants.isEmpty() && flags.isEmpty()
                && !unbreakable && damage == 0 && data.isEmpty();
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null && !displayName.isEmpty();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    /** Keeps each component's plain text (its content and its children's, in order). */
    @Override
    public void setLoreComponents(List<?> components) {
        if (components == null) {
            lore = null;
            return;
        }
        lore = new ArrayList<>();
        for (Object c : components) {
            StringBuilder sb = new StringBuilder();
            appendText(c, sb);
            lore.add(sb.toString());
        }
    }

    private static void appendText(Object component, StringBuilder sb) {
        try {
            if (hasMethod(component, "content")) {
                sb.append(component.getClass().getMethod("content").invoke(component));
            }
            for (Object child : (List<?>) component.getClass().getMethod("children").invoke(component)) {
                appendText(child, sb);
            }
        } catch (ReflectiveOperationException e) {
            sb.append(component);
        }
    }

    private static boolean hasMethod(Object o, String name) {
        try {
            o.getClass().getMethod(name);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    @Override
    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    @Override
    public int getCustomModelData() {
        if (customModelData == null) {
            throw new IllegalStateException("No custom model data set");
        }
        return customModelData;
    }

    @Override
    public void setCustomModelData(Integer data) {
        customModelData = data;
    }

    @Override
    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    @Override
    public boolean hasEnchant(Enchantment e) {
        return enchants.containsKey(e);
    }

    @Override
    public int getEnchantLevel(Enchantment e) {
        return enchants.getOrDefault(e, 0);
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    @Override
    public boolean addEnchant(Enchantment e, int level, boolean ignoreLevelRestriction) {
        return addTo(enchants, e, level, ignoreLevelRestriction);
    }

    /** Adds unless the level is outside the enchantment's range (without the override) or already set. */
    static boolean addTo(Map<Enchantment, Integer> map, Enchantment e, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < e.getStartLevel() || level > e.getMaxLevel())) {
            return false;
        }
        Integer old = map.put(e, level);
        return old == null || old != level;
    }

    @Override
    public boolean removeEnchant(Enchantment e) {
        return enchants.remove(e) != null;
    }

    @Override
    public void addItemFlags(ItemFlag... flags) {
        this.flags.addAll(List.of(flags));
    }

    @Override
    public void removeItemFlags(ItemFlag... flags) {
        this.flags.removeAll(List.of(flags));
    }

    @Override
    public Set<ItemFlag> getItemFlags() {
        return EnumSet.copyOf(flags);
    }

    @Override
    public boolean hasItemFlag(ItemFlag flag) {
        return flags.contains(flag);
    }

    @Override
    public boolean isUnbreakable() {
        return unbreakable;
    }

    @Override
    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    @Override
    public boolean hasDamage() {
        return damage > 0;
    }

    @Override
    public int getDamage() {
        return damage;
    }

    @Override
    public void setDamage(int damage) {
        this.damage = damage;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public CraftMetaItem clone() {
        try {
            CraftMetaItem c = (CraftMetaItem) super.clone();
            c.copyCommon(this);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftMetaItem m && m.getClass() == getClass() && Objects.equals(displayName, m.displayName)
                && Objects.equals(lore, m.lore) && Objects.equals(customModelData, m.customModelData)
                && enchants.equals(m.enchants) && flags.equals(m.flags) && unbreakable == m.unbreakable
                && damage == m.damage && data.equals(m.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, customModelData, enchants, flags, unbreakable, damage);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + displayName + ", lore=" + lore + ", model=" + customModelData
                + ", enchants=" + enchants + ", flags=" + flags + ", unbreakable=" + unbreakable + ", damage=" + damage + "}";
    }
}
