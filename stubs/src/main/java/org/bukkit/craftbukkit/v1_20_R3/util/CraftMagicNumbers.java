// Stand-in for CraftBukkit v1_20_R3's CraftMagicNumbers: the Minecraft block and item of each Material.
package org.bukkit.craftbukkit.v1_20_R3.util;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.IBlockData;

import org.bukkit.Material;

/** One Minecraft Block and Item object per material, made on first use, so each maps back to its material. */
public final class CraftMagicNumbers {
    private static final Map<Material, Block> BLOCKS = new EnumMap<>(Material.class);
    private static final Map<Material, Item> ITEMS = new EnumMap<>(Material.class);

    private CraftMagicNumbers() {
    }

    public static synchronized Block getBlock(Material material) {
        return material.isBlock() ? BLOCKS.computeIfAbsent(material, m -> new Block()) : null;
    }

    public static synchronized Item getItem(Material material) {
        return material.isItem() || material.isAir() ? ITEMS.computeIfAbsent(material, m -> new Item()) : null;
    }

    /** The material of a block made by getBlock, or AIR. */
    public static synchronized Material getMaterial(Block block) {
        for (Map.Entry<Material, Block> e : BLOCKS.entrySet()) {
            if (e.getValue() == block) {
                return e.getKey();
            }
        }
        return Material.AIR;
    }

    /** Legacy (pre-1.13) data value of a state: none on the stand-in (ProtocolLib's WrappedBlockData looks it up). */
    public static byte toLegacyData(IBlockData data) {
        return 0;
    }

    /** The state of a material with legacy data: none on the stand-in (ProtocolLib's WrappedBlockData looks it up). */
    public static IBlockData getBlock(Material material, byte data) {
        return null;
    }

    /** The material of an item made by getItem, or AIR. */
    public static synchronized Material getMaterial(Item item) {
        for (Map.Entry<Material, Item> e : ITEMS.entrySet()) {
            if (e.getValue() == item) {
                return e.getKey();
            }
        }
        return Material.AIR;
    }
}
