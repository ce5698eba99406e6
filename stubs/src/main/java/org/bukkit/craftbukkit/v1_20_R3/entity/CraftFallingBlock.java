// Stand-in for CraftBukkit v1_20_R3's CraftFallingBlock: a falling block's data.
package org.bukkit.craftbukkit.v1_20_R3.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;

/** Falls as the block that was at its spawn location. */
public class CraftFallingBlock extends CraftEntity implements FallingBlock {
    private final BlockData blockData;

    public CraftFallingBlock(UUID uuid, Location location) {
        super(EntityType.FALLING_BLOCK, uuid, location, null);
        this.blockData = location.getBlock().getBlockData();
    }

    @Override
    public BlockData getBlockData() {
        return blockData.clone();
    }
}
