// Stand-in for CraftBukkit v1_20_R3's CraftLevelled: the "level" property (0-15).
package org.bukkit.craftbukkit.v1_20_R3.block.data;

import org.bukkit.block.data.Levelled;

public interface CraftLevelled extends Levelled, CraftProperties {
    @Override
    default int getLevel() {
        return Integer.parseInt(getProperty("level"));
    }

    @Override
    default void setLevel(int level) {
        if (level < 0 || level > getMaximumLevel()) {
            throw new IllegalArgumentException("Level " + level + " out of range");
        }
        setProperty("level", level);
    }

    @Override
    default int getMaximumLevel() {
        // Fixed at 15 here; CraftBukkit gives each block's own maximum.
        return 15;
    }
}
