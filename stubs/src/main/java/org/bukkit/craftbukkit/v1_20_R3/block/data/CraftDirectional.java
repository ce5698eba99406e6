// Stand-in for CraftBukkit v1_20_R3's CraftDirectional: the "facing" property.
package org.bukkit.craftbukkit.v1_20_R3.block.data;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;

public interface CraftDirectional extends Directional, CraftProperties {
    @Override
    default BlockFace getFacing() {
        return BlockFace.valueOf(getProperty("facing").toUpperCase(Locale.ROOT));
    }

    @Override
    default void setFacing(BlockFace facing) {
        if (!getFaces().contains(facing)) {
            throw new IllegalArgumentException(getMaterial() + " cannot face " + facing);
        }
        setProperty("facing", facing);
    }

    /** The facings the block may take: all six for an observer, the horizontal four otherwise. */
    @Override
    default Set<BlockFace> getFaces() {
        Set<BlockFace> faces = EnumSet.of(BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST);
        if (getMaterial() == Material.OBSERVER) {
            faces.add(BlockFace.UP);
            faces.add(BlockFace.DOWN);
        }
        return faces;
    }
}
