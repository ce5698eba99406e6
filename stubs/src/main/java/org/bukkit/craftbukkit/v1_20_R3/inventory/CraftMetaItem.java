// Stand-in for CraftBukkit v1_20_R3's CraftMetaItem: an item's name, lore, model data, enchants, flags, damage and PDC.
package org.bukkit.craftbukkit.v1_20_R3.inventory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import lonelibs.net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import lonelibs.net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.NamespacedKey;
import org.bukkit.craftbukkit.v1_20_R3.persistence.CraftPersistentDataContainer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * The meta of any item; the typed metas add their own fields and extend equals, isEmpty, clone, load and save.
 * An item stack keeps no meta: it keeps its NBT tag map, read with {@link #readFrom} and written with
 * {@link #applyTo} under the vanilla keys (names and lore as JSON text, "§" text in the meta).
 */
public class CraftMetaItem implements Damageable {
    private static final LegacyComponentSerializer LEGACY =
            LegacyComponentSerializer.builder().hexColors().useUnusualXRepeatedCharacterHexFormat().build();
    /**
     * Unlike CraftBukkit's meta, there are no fields for repair cost or attribute modifiers, so
     * equals and isEmpty here ignore them.
     */
    private String displayName;
    private List<String> lore;
    /** The JSON texts read from the tag, written back for the name and lore lines whose "§" text is unchanged. */
    private String nameJson;
    private List<String> loreJson = List.of();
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
        nameJson = o.nameJson;
        loreJson = o.loreJson;
        customModelData = o.customModelData;
        enchants = new LinkedHashMap<>(o.enchants);
        flags = EnumSet.copyOf(o.flags);
        unbreakable = o.unbreakable;
        damage = o.damage;
        data = o.data.copy();
    }

    /** Sets this meta's fields from an item's tag map. */
    public final void readFrom(Map<String, Object> tag) {
        load(tag);
    }

    /** Replaces this meta's keys in an item's tag map with its fields; other keys are kept. */
    public final void applyTo(Map<String, Object> tag) {
        save(tag);
        if (tag.get("display") instanceof Map<?, ?> d && d.isEmpty()) {
            tag.remove("display");
        }
    }

    void load(Map<String, Object> tag) {
        Map<String, Object> display = compound(tag, "display", false);
        if (display != null) {
            if (display.get("Name") instanceof String name) {
                nameJson = name;
                displayName = fromJson(name);
            }
            if (display.get("Lore") instanceof List<?> l) {
                List<String> json = new ArrayList<>();
                l.forEach(line -> json.add(String.valueOf(line)));
                loreJson = List.copyOf(json);
                lore = new ArrayList<>();
                json.forEach(line -> lore.add(fromJson(line)));
            }
        }
        if (tag.get("CustomModelData") instanceof Number n) {
            customModelData = n.intValue();
        }
        enchants = readEnchants(tag.get("Enchantments"));
        int hide = number(tag, "HideFlags");
        for (ItemFlag f : ItemFlag.values()) {
            if ((hide & 1 << f.ordinal()) != 0) {
                flags.add(f);
            }
        }
        unbreakable = number(tag, "Unbreakable") != 0;
        damage = number(tag, "Damage");
        if (tag.get("PublicBukkitValues") instanceof Map<?, ?> values) {
            values.forEach((k, v) -> {
                PersistentDataType<Object, Object> t = pdcType(d -> d.getPrimitiveType().isInstance(v));
                NamespacedKey key = NamespacedKey.fromString(String.valueOf(k));
                if (t != null && key != null) {
                    data.set(key, t, t.fromPrimitive(v, data));
                }
            });
        }
    }

    void save(Map<String, Object> tag) {
        Map<String, Object> display = compound(tag, "display", true);
        put(display, "Name", hasDisplayName() ? toJson(displayName, nameJson) : null);
        List<Object> jsonLore = new ArrayList<>();
        if (hasLore()) {
            for (int i = 0; i < lore.size(); i++) {
                jsonLore.add(toJson(lore.get(i), i < loreJson.size() ? loreJson.get(i) : null));
            }
        }
        put(display, "Lore", jsonLore.isEmpty() ? null : jsonLore);
        put(tag, "CustomModelData", customModelData);
        put(tag, "Enchantments", writeEnchants(enchants));
        int hide = 0;
        for (ItemFlag f : flags) {
            hide |= 1 << f.ordinal();
        }
        put(tag, "HideFlags", hide == 0 ? null : hide);
        put(tag, "Unbreakable", unbreakable ? (byte) 1 : null);
        put(tag, "Damage", damage == 0 ? null : damage);
        Map<String, Object> values = new LinkedHashMap<>();
        for (NamespacedKey key : data.getKeys()) {
            PersistentDataType<Object, Object> t = pdcType(d -> data.has(key, d));
            if (t != null) {
                values.put(key.toString(), t.toPrimitive(data.get(key, t), data));
            }
        }
        put(tag, "PublicBukkitValues", values.isEmpty() ? null : values);
    }

    /** The first PersistentDataType constant matching the test. */
    @SuppressWarnings("unchecked")
    private static PersistentDataType<Object, Object> pdcType(Predicate<PersistentDataType<Object, Object>> test) {
        for (Field f : PersistentDataType.class.getFields()) {
            try {
                Object t = f.get(null);
                if (t instanceof PersistentDataType && test.test((PersistentDataType<Object, Object>) t)) {
                    return (PersistentDataType<Object, Object>) t;
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asCompound(Object v) {
        return v instanceof Map ? (Map<String, Object>) v : null;
    }

    /** The compound under key, created when absent if create is set (otherwise null when absent). */
    static Map<String, Object> compound(Map<String, Object> tag, String key, boolean create) {
        Map<String, Object> c = asCompound(tag.get(key));
        if (c == null && create) {
            c = new LinkedHashMap<>();
            tag.put(key, c);
        }
        return c;
    }

    /** Puts the value, or removes the key when it is null. */
    static void put(Map<String, Object> tag, String key, Object value) {
        if (value == null) {
            tag.remove(key);
        } else {
            tag.put(key, value);
        }
    }

    static int number(Map<?, ?> tag, String key) {
        return tag.get(key) instanceof Number n ? n.intValue() : 0;
    }

    /** The JSON text read before when it still gives this "§" text, else new JSON text. */
    private static String toJson(String legacy, String read) {
        if (read != null && legacy.equals(fromJson(read))) {
            return read;
        }
        return GsonComponentSerializer.gson().serialize(LEGACY.deserialize(legacy));
    }

    /** JSON text to "§" text; text that is not JSON is kept as it is. */
    static String fromJson(String json) {
        try {
            return LEGACY.serialize(GsonComponentSerializer.gson().deserialize(json));
        } catch (RuntimeException e) {
            return json;
        }
    }

    /** Reads a list of {id:"minecraft:x", lvl:short}; unknown ids are skipped. */
    static Map<Enchantment, Integer> readEnchants(Object list) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        if (list instanceof List<?> l) {
            for (Object o : l) {
                Map<String, Object> m = asCompound(o);
                if (m != null && m.get("id") instanceof String id && m.get("lvl") instanceof Number lvl) {
                    Enchantment e = Enchantment.getByKey(NamespacedKey.fromString(id));
                    if (e != null) {
                        map.put(e, lvl.intValue());
                    }
                }
            }
        }
        return map;
    }

    /** Null when empty. */
    static List<Object> writeEnchants(Map<Enchantment, Integer> enchants) {
        if (enchants.isEmpty()) {
            return null;
        }
        List<Object> list = new ArrayList<>();
        enchants.forEach((e, lvl) -> {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", e.getKey().toString());
            c.put("lvl", (short) (int) lvl);
            list.add(c);
        });
        return list;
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
        // Only plain text survives, so colors and styles in the components are lost; CraftBukkit's
        // setLoreComponents keeps the formatting by storing the components as JSON text.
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
        // Metas of different classes never match here; CraftBukkit compares the common fields and
        // lets, for example, a plain meta equal a typed one whose extra fields are unset.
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
        // The text format is this stub's own; CraftBukkit prints the meta kind followed by the
        // meta's serialized map.
        return getClass().getSimpleName() + "{name=" + displayName + ", lore=" + lore + ", model=" + customModelData
                + ", enchants=" + enchants + ", flags=" + flags + ", unbreakable=" + unbreakable + ", damage=" + damage + "}";
    }
}
