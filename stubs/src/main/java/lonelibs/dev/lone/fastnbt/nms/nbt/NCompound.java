// Stand-in for fastnbt's lonelibs.dev.lone.fastnbt.nms.nbt.NCompound: a live view of an NBT compound held as a Map.
package lonelibs.dev.lone.fastnbt.nms.nbt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Nested compounds are Map&lt;String, Object&gt;, lists List&lt;Object&gt;, other values plain Java values
 * (Byte, Short, Integer, Long, Float, Double, String, byte[], int[], long[]); booleans are bytes.
 * Compounds and lists handed out are views: writing to them writes to this compound.
 */
public class NCompound {
    final Map<String, Object> map;

    public NCompound(Map<String, Object> map) {
        this.map = map;
    }

    NCompound() {
        this(new LinkedHashMap<>());
    }

    public Set<String> getKeys() {
        return map.keySet();
    }

    public boolean hasKey(String key) {
        return map.containsKey(key);
    }

    public void remove(String key) {
        map.remove(key);
    }

    /** Null when absent or not a compound. */
    public NCompound getCompound(String key) {
        Object v = map.get(key);
        return v instanceof Map ? new NCompound(asMap(v)) : null;
    }

    public NCompound getOrAddCompound(String key) {
        NCompound c = getCompound(key);
        if (c == null) {
            c = new NCompound();
            map.put(key, c.map);
        }
        return c;
    }

    /** Null when absent, not a list, or a list of another type. */
    @SuppressWarnings("unchecked")
    public NList getList(String key, NBTType type) {
        Object v = map.get(key);
        return v instanceof List && type.holds((List<?>) v) ? new NList((List<Object>) v) : null;
    }

    public NList getOrAddList(String key, NBTType type) {
        NList list = getList(key, type);
        return list != null ? list : addList(key, type);
    }

    /** Replaces any value under the key with a new empty list. */
    public NList addList(String key, NBTType type) {
        List<Object> list = new ArrayList<>();
        map.put(key, list);
        return new NList(list);
    }

    private Number number(String key) {
        Object v = map.get(key);
        return v instanceof Number ? (Number) v : 0;
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public long getLong(String key) {
        return number(key).longValue();
    }

    public float getFloat(String key) {
        return number(key).floatValue();
    }

    public double getDouble(String key) {
        return number(key).doubleValue();
    }

    public boolean getBoolean(String key) {
        Object v = map.get(key);
        return v instanceof Boolean ? (Boolean) v : number(key).intValue() != 0;
    }

    /** "" when absent, as in NBT. */
    public String getString(String key) {
        Object v = map.get(key);
        return v instanceof String ? (String) v : "";
    }

    public void setInt(String key, int value) {
        map.put(key, value);
    }

    public void setLong(String key, long value) {
        map.put(key, value);
    }

    public void setFloat(String key, float value) {
        map.put(key, value);
    }

    public void setDouble(String key, double value) {
        map.put(key, value);
    }

    public void setBoolean(String key, boolean value) {
        map.put(key, (byte) (value ? 1 : 0));
    }

    public void setString(String key, String value) {
        map.put(key, value);
    }

    /** Copies the other's entries in; compounds present on both sides are merged recursively. */
    public void merge(NCompound other) {
        merge(map, other.map);
    }

    /** Merges a compound written as SNBT, e.g. {@code {pages:["a","b"]}}. */
    public void merge(String snbt) {
        merge(map, Snbt.parseCompound(snbt));
    }

    private static void merge(Map<String, Object> into, Map<String, Object> from) {
        from.forEach((k, v) -> {
            if (v instanceof Map && into.get(k) instanceof Map) {
                merge(asMap(into.get(k)), asMap(v));
            } else {
                into.put(k, copy(v));
            }
        });
    }

    /** Reads this compound as a saved item ({id, Count, tag}); an unknown id gives air. */
    public ItemStack toBukkitItem() {
        Material type = Material.matchMaterial(getString("id"));
        if (type == null) {
            return new ItemStack(Material.AIR);
        }
        ItemStack item = new ItemStack(type, Math.max(1, getInt("Count")));
        NCompound tag = getCompound("tag");
        if (tag != null) {
            item.getNbtTag().putAll(asMap(copy(tag.map)));
        }
        return item;
    }

    /** Saves an item as {id, Count, tag}. */
    public static Map<String, Object> itemToCompound(ItemStack item) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", "minecraft:" + item.getType().name().toLowerCase(Locale.ROOT));
        c.put("Count", (byte) item.getAmount());
        if (!item.getNbtTag().isEmpty()) {
            c.put("tag", copy(item.getNbtTag()));
        }
        return c;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object v) {
        return (Map<String, Object>) v;
    }

    /** Deep copy: compounds and lists become new mutable containers, arrays are cloned. */
    static Object copy(Object v) {
        if (v instanceof Map<?, ?> m) {
            Map<String, Object> c = new LinkedHashMap<>();
            m.forEach((k, x) -> c.put((String) k, copy(x)));
            return c;
        }
        if (v instanceof List<?> l) {
            List<Object> c = new ArrayList<>(l.size());
            l.forEach(x -> c.add(copy(x)));
            return c;
        }
        if (v instanceof byte[] a) {
            return a.clone();
        }
        if (v instanceof int[] a) {
            return a.clone();
        }
        return v instanceof long[] a ? a.clone() : v;
    }

    /** The compound as SNBT text. */
    @Override
    public String toString() {
        return Snbt.write(map);
    }
}
