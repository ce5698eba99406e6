// Stand-in for the Bukkit API's org.bukkit.configuration.MemorySection: a ConfigurationSection held in a map.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection parent;
    private final String name;

    /** A root section. */
    protected MemorySection() {
        this(null, "");
    }

    protected MemorySection(MemorySection parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    @Override
    public ConfigurationSection getParent() { return parent; }

    @Override
    public String getCurrentPath() {
        return parent == null ? "" : parent.parent == null ? name : parent.getCurrentPath() + "." + name;
    }

    /** The value at the same full path in the root's defaults, or null. */
    protected Object getDefault(String path) {
        MemorySection root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        ConfigurationSection d = root instanceof FileConfiguration f ? f.getDefaults() : null;
        if (d == null) {
            return null;
        }
        String cur = getCurrentPath();
        return d.get(cur.isEmpty() ? path : cur + "." + path, null);
    }

    @Override
    public Set<String> getKeys(boolean deep) { return getValues(deep).keySet(); }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> {
            out.put(k, v);
            if (deep && v instanceof ConfigurationSection s) {
                s.getValues(true).forEach((k2, v2) -> out.put(k + "." + k2, v2));
            }
        });
        return out;
    }

    @Override
    public boolean contains(String path) { return get(path) != null; }

    @Override
    public boolean isSet(String path) { return get(path, null) != null; }

    @Override
    public Object get(String path) { return get(path, getDefault(path)); }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) {
            return this;
        }
        // Paths split only on '.', whereas Bukkit takes the separator from the root's options,
        // with '.' as the default.
        int i = path.indexOf('.');
        Object v = map.get(i < 0 ? path : path.substring(0, i));
        if (i >= 0) {
            return v instanceof ConfigurationSection s ? s.get(path.substring(i + 1), def) : def;
        }
        return v == null ? def : v;
    }

    @Override
    public void set(String path, Object value) {
        int i = path.indexOf('.');
        if (i < 0) {
            if (value == null) {
                map.remove(path);
            } else {
                map.put(path, value);
            }
            return;
        }
        String head = path.substring(0, i);
        Object sub = map.get(head);
        if (sub instanceof ConfigurationSection s) {
            s.set(path.substring(i + 1), value);
        } else if (value != null) {
            createSection(head).set(path.substring(i + 1), value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        int i = path.indexOf('.');
        if (i >= 0) {
            Object sub = map.get(path.substring(0, i));
            ConfigurationSection s = sub instanceof ConfigurationSection c ? c : createSection(path.substring(0, i));
            return s.createSection(path.substring(i + 1));
        }
        MemorySection s = new MemorySection(this, path);
        map.put(path, s);
        return s;
    }

    @Override
    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection s = createSection(path);
        values.forEach((k, v) -> {
            if (v instanceof Map<?, ?> m) {
                s.createSection(String.valueOf(k), m);
            } else {
                s.set(String.valueOf(k), v);
            }
        });
        return s;
    }

    @Override
    public String getString(String path) {
        Object d = getDefault(path);
        return getString(path, d == null ? null : d.toString());
    }

    @Override
    public String getString(String path, String def) {
        Object v = get(path, def);
        return v == null ? def : v.toString();
    }

    @Override
    public int getInt(String path) { return getInt(path, getDefault(path) instanceof Number n ? n.intValue() : 0); }

    @Override
    public int getInt(String path, int def) { return get(path, def) instanceof Number n ? n.intValue() : def; }

    @Override
    public long getLong(String path) { return getLong(path, getDefault(path) instanceof Number n ? n.longValue() : 0); }

    @Override
    public long getLong(String path, long def) { return get(path, def) instanceof Number n ? n.longValue() : def; }

    @Override
    public double getDouble(String path) {
        return getDouble(path, getDefault(path) instanceof Number n ? n.doubleValue() : 0);
    }

    @Override
    public double getDouble(String path, double def) { return get(path, def) instanceof Number n ? n.doubleValue() : def; }

    @Override
    public boolean getBoolean(String path) { return getBoolean(path, getDefault(path) instanceof Boolean b && b); }

    @Override
    public boolean getBoolean(String path, boolean def) { return get(path, def) instanceof Boolean b ? b : def; }

    @Override
    public List<?> getList(String path) { return getList(path, getDefault(path) instanceof List<?> l ? l : null); }

    @Override
    public List<?> getList(String path, List<?> def) { return get(path, def) instanceof List<?> l ? l : def; }

    /** The list's strings and plain values (numbers, booleans, characters) as text; empty when absent. */
    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        List<?> l = getList(path);
        if (l != null) {
            for (Object o : l) {
                // Number also admits BigInteger and BigDecimal, which Bukkit's check for primitive
                // wrappers skips.
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                    out.add(String.valueOf(o));
                }
            }
        }
        return out;
    }

    /** The section at path; when nothing is set there, the defaults' section. */
    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object v = get(path, null);
        if (v == null) {
            // This returns the defaults' own section, so writes through it change the defaults,
            // whereas Bukkit creates an empty section at this path when the default is a section.
            v = getDefault(path);
        }
        return v instanceof ConfigurationSection s ? s : null;
    }

    @Override
    public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

    @Override
    public boolean isString(String path) { return get(path) instanceof String; }

    @Override
    public boolean isInt(String path) { return get(path) instanceof Integer; }

    @Override
    public boolean isBoolean(String path) { return get(path) instanceof Boolean; }

    @Override
    public boolean isDouble(String path) { return get(path) instanceof Double; }

    @Override
    public boolean isList(String path) { return get(path) instanceof List; }

    @Override
    public String toString() { return getClass().getSimpleName() + "[path='" + getCurrentPath() + "']"; }
}
