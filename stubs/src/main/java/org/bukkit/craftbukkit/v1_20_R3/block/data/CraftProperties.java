// Stand-in for CraftBukkit v1_20_R3's block-state property access, shared by the typed block data.
package org.bukkit.craftbukkit.v1_20_R3.block.data;

import org.bukkit.Material;

/** Implemented by CraftBlockData; the typed block-data interfaces of this package build on it. */
public interface CraftProperties {
    String getProperty(String name);

    void setProperty(String name, Object value);

    Material getMaterial();
}
