// Stand-in for CraftBukkit v1_20_R3's CraftPowerable: the "powered" property.
package org.bukkit.craftbukkit.v1_20_R3.block.data;

import org.bukkit.block.data.Powerable;

public interface CraftPowerable extends Powerable, CraftProperties {
    @Override
    default boolean isPowered() {
        return Boolean.parseBoolean(getProperty("powered"));
    }

    @Override
    default void setPowered(boolean powered) {
        setProperty("powered", powered);
    }
}
