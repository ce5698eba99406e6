// Stand-in for the Bukkit API's org.bukkit.block.data.BlockData: a block type with its properties.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData extends Cloneable {
    Material getMaterial();

    /** Like "minecraft:note_block[instrument=harp,note=0,powered=false]". */
    String getAsString();

    /** True when the material is the same and every property set on data has the same value here. */
    boolean matches(BlockData data);

    /** The sounds of the block type. */
    org.bukkit.SoundGroup getSoundGroup();

    BlockData clone();
}
