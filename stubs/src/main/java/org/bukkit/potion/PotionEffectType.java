// Stand-in for the Bukkit API's org.bukkit.potion.PotionEffectType: the effects this plug-in names, looked up by key or legacy name.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public class PotionEffectType implements Keyed {
    private static final Map<NamespacedKey, PotionEffectType> BY_KEY = new LinkedHashMap<>();
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    public static final PotionEffectType INVISIBILITY = new PotionEffectType(14, "invisibility", "INVISIBILITY");
    public static final PotionEffectType BLINDNESS = new PotionEffectType(15, "blindness", "BLINDNESS");
    public static final PotionEffectType ABSORPTION = new PotionEffectType(22, "absorption", "ABSORPTION");

    private final int id;
    private final NamespacedKey key;
    private final String name;

    protected PotionEffectType(int id, String key, String name) {
        this.id = id;
        this.key = NamespacedKey.minecraft(key);
        this.name = name;
        BY_KEY.put(this.key, this);
        BY_NAME.put(name, this);
    }

    /** The vanilla numeric id. */
    public int getId() { return id; }
    public String getName() { return name; }

    @Override
    public NamespacedKey getKey() { return key; }

    public static PotionEffectType getByKey(NamespacedKey key) { return key == null ? null : BY_KEY.get(key); }
    /**
     * Matches case-insensitively as Bukkit does, but a null name gives null here, where Bukkit
     * throws IllegalArgumentException.
     */
    public static PotionEffectType getByName(String name) { return name == null ? null : BY_NAME.get(name.toUpperCase()); }
    /**
     * Gives only the three constants declared here, in declaration order, where Bukkit returns
     * every registered effect type.
     */
    public static PotionEffectType[] values() { return BY_KEY.values().toArray(new PotionEffectType[0]); }

    @Override
    public String toString() { return "PotionEffectType[" + id + ", " + name + "]"; }
}
