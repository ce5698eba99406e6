// Stand-in for CraftBukkit v1_20_R3's CraftAttachable: the "attached" property.
package org.bukkit.craftbukkit.v1_20_R3.block.data;

import org.bukkit.block.data.Attachable;

public interface CraftAttachable extends Attachable, CraftProperties {
    @Override
    default boolean isAttached() {
        return Boolean.parseBoolean(getProperty("attached"));
    }

    @Override
    default void setAttached(boolean attached) {
        setProperty("attached", attached);
    }
}
