package ia.recipes;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;

/**
 * Callback that receives each block a tree generator wants to place; the return value is ignored
 * by the generators shown.
 */
public interface BlockSetter {

    /**
     Updates a block in a world with the specified blockData.
     @param block The target block to update.
     @param blockData The data to apply to the block.
     */
    boolean setBlockData(Block block, BlockData blockData);

}
