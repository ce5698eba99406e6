// Stand-in for the Bukkit API's org.bukkit.block.Biome: common vanilla biomes (also read by name from configs).
package org.bukkit.block;

import java.util.Locale;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public enum Biome implements Keyed {
    PLAINS, DESERT, FOREST, TAIGA, SWAMP, RIVER, OCEAN, BEACH, JUNGLE, SAVANNA, BADLANDS, SNOWY_PLAINS,
    MUSHROOM_FIELDS, THE_VOID, CUSTOM;

    @Override
    public NamespacedKey getKey() { return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT)); }
}
