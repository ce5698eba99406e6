// Stand-in for the Bukkit API's org.bukkit.Particle: the particles this plug-in names, with their data type.
package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

public enum Particle {
    BLOCK_CRACK(BlockData.class), ITEM_CRACK(ItemStack.class);

    private final Class<?> dataType;

    Particle(Class<?> dataType) {
        this.dataType = dataType;
    }

    public Class<?> getDataType() { return dataType; }
}
