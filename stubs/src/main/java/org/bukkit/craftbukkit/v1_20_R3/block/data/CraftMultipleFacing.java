// Stand-in for CraftBukkit v1_20_R3's CraftMultipleFacing: one boolean property per face ("north", "up"...).
package org.bukkit.craftbukkit.v1_20_R3.block.data;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.MultipleFacing;

/** The allowed faces are those the block has a property for. */
public interface CraftMultipleFacing extends MultipleFacing, CraftProperties {
    @Override
    default boolean hasFace(BlockFace face) {
        // A face the block has no property for gives false here, where CraftBukkit throws
        // IllegalArgumentException.
        return Boolean.parseBoolean(getProperty(face.name().toLowerCase(Locale.ROOT)));
    }

    @Override
    default void setFace(BlockFace face, boolean has) {
        setProperty(face.name().toLowerCase(Locale.ROOT), has);
    }

    @Override
    default Set<BlockFace> getFaces() {
        Set<BlockFace> faces = EnumSet.noneOf(BlockFace.class);
        for (BlockFace f : getAllowedFaces()) {
            if (hasFace(f)) {
                faces.add(f);
            }
        }
        return faces;
    }

    @Override
    default Set<BlockFace> getAllowedFaces() {
        Set<BlockFace> faces = EnumSet.noneOf(BlockFace.class);
        for (BlockFace f : BlockFace.values()) {
            if (getProperty(f.name().toLowerCase(Locale.ROOT)) != null) {
                faces.add(f);
            }
        }
        return faces;
    }
}
