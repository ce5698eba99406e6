package ia.recipes;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;

/**
 * Writes block states straight into the chunk, without physics or neighbour updates; one
 * implementation per server version.
 */
public interface BlockAccess {

    /**
     * The implementation of the running server version, chosen through ServiceLocator.
     */
    static BlockAccess getAdapter() {
        return FakeBlockSender.getInstance().blockAccess;
    }

    void refreshBlock(Block block);

    boolean setBlockType(Block block, Material type);

    boolean setBlockData(Block block, BlockData data);

    boolean clearBlock(Block block);
}
