// Stand-in for CraftBukkit v1_20_R3's CraftBlockData: a material with its block-state properties ("[k=v,...]").
package org.bukkit.craftbukkit.v1_20_R3.block.data;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.level.block.state.IBlockData;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_20_R3.block.data.type.CraftFire;
import org.bukkit.craftbukkit.v1_20_R3.block.data.type.CraftNoteBlock;
import org.bukkit.craftbukkit.v1_20_R3.block.data.type.CraftObserver;
import org.bukkit.craftbukkit.v1_20_R3.block.data.type.CraftTripwire;

/** Properties are kept as strings in name order; typed subclasses read and write them. */
public class CraftBlockData implements BlockData, CraftProperties {
    private final Material material;
    protected final Map<String, String> properties;

    protected CraftBlockData(Material material, String defaults) {
        this.material = material;
        this.properties = new TreeMap<>();
        for (String pair : defaults.split(",")) {
            if (!pair.isEmpty()) {
                properties.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
    }

    /**
     * Data for the material with the properties of a string such as "[up=true,down=false]"; with a null
     * material the string names it first ("minecraft:stone[...]"). A bad string fails.
     */
    public static CraftBlockData newData(Material material, String data) {
        String s = data == null ? "" : data.trim();
        int open = s.indexOf('[');
        if (material == null) {
            material = Material.matchMaterial(open < 0 ? s : s.substring(0, open));
            if (material == null) {
                throw new IllegalArgumentException("Unknown block data " + data);
            }
        }
        Map<String, String> props = new TreeMap<>();
        if (open >= 0) {
            if (!s.endsWith("]")) {
                throw new IllegalArgumentException("Bad block data " + data);
            }
            for (String pair : s.substring(open + 1, s.length() - 1).split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    props.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                } else if (!pair.isBlank()) {
                    throw new IllegalArgumentException("Bad block data " + data);
                }
            }
        }
        return create(material, props);
    }

    /** The typed data for the material: its default properties, overridden by the given ones. */
    private static CraftBlockData create(Material m, Map<String, String> given) {
        String faces4 = "north=false,east=false,south=false,west=false";
        String faces6 = faces4 + ",up=false,down=false";
        CraftBlockData d = switch (m) {
            case NOTE_BLOCK -> new CraftNoteBlock(m, "instrument=harp,note=0,powered=false");
            case FIRE -> new CraftFire(m, "age=0," + faces4 + ",up=false");
            case TRIPWIRE -> new CraftTripwire(m, "attached=false,disarmed=false,powered=false," + faces4);
            case OBSERVER -> new CraftObserver(m, "facing=south,powered=false");
            case WATER, LAVA -> new LevelledData(m, "level=0");
            case CHORUS_PLANT, BROWN_MUSHROOM_BLOCK, RED_MUSHROOM_BLOCK, MUSHROOM_STEM, GLOW_LICHEN ->
                    new FacingData(m, faces6);
            case VINE -> new FacingData(m, faces4 + ",up=false");
            case WHEAT, CARROTS, POTATOES, BEETROOTS, NETHER_WART, SWEET_BERRY_BUSH -> new AgeableData(m, "age=0");
            case FURNACE -> new DirectionalData(m, "facing=north,lit=false");
            // Only the materials above get typed data and default properties; any other block,
            // stairs for instance, is a plain CraftBlockData with no properties, while CraftBukkit
            // gives every block its typed class and full property set.
            default -> new CraftBlockData(m, "");
        };
        // Given properties go in unchecked, so an unknown name or an invalid value is kept;
        // CraftBukkit's parser rejects both with an IllegalArgumentException.
        d.properties.putAll(given);
        return d;
    }

    /** The Minecraft block state; the stand-in server keeps none, so a plain one. */
    public IBlockData getState() {
        return new IBlockData();
    }

    /** A property's value as a string, or null when the block has no such property. */
    @Override
    public String getProperty(String name) {
        return properties.get(name);
    }

    /** Sets a property the block has; the value is stored lower-cased. */
    @Override
    public void setProperty(String name, Object value) {
        if (!properties.containsKey(name)) {
            throw new IllegalArgumentException(material + " has no property " + name);
        }
        properties.put(name, String.valueOf(value).toLowerCase(Locale.ROOT));
    }

    /** The stand-in knows the stone sounds only, so every block sounds like stone. */
    @Override
    public org.bukkit.SoundGroup getSoundGroup() {
        return new org.bukkit.SoundGroup() {
            public org.bukkit.Sound getBreakSound() { return org.bukkit.Sound.BLOCK_STONE_BREAK; }
            public org.bukkit.Sound getPlaceSound() { return org.bukkit.Sound.BLOCK_STONE_PLACE; }
        };
    }

    @Override
    public Material getMaterial() {
        return material;
    }

    @Override
    public String getAsString() {
        StringBuilder sb = new StringBuilder(material.getKey().toString());
        if (!properties.isEmpty()) {
            sb.append('[');
            properties.forEach((k, v) -> sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append(k).append('=').append(v));
            sb.append(']');
        }
        return sb.toString();
    }

    @Override
    public CraftBlockData clone() {
        return create(material, properties);
    }

    @Override
    public boolean matches(BlockData other) {
        if (!(other instanceof CraftBlockData o) || o.material != material) {
            return false;
        }
        return o.properties.entrySet().stream().allMatch(e -> e.getValue().equals(properties.get(e.getKey())));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftBlockData d && d.material == material && d.properties.equals(properties);
    }

    @Override
    public int hashCode() {
        return material.hashCode() * 31 + properties.hashCode();
    }

    @Override
    public String toString() {
        return "CraftBlockData{" + getAsString() + "}";
    }

    private static final class LevelledData extends CraftBlockData implements CraftLevelled {
        LevelledData(Material m, String defaults) {
            super(m, defaults);
        }
    }

    private static final class FacingData extends CraftBlockData implements CraftMultipleFacing {
        FacingData(Material m, String defaults) {
            super(m, defaults);
        }
    }

    private static final class AgeableData extends CraftBlockData implements CraftAgeable {
        AgeableData(Material m, String defaults) {
            super(m, defaults);
        }
    }

    private static final class DirectionalData extends CraftBlockData implements CraftDirectional {
        DirectionalData(Material m, String defaults) {
            super(m, defaults);
        }
    }
}
