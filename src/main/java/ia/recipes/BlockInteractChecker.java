package ia.recipes;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Levelled;

/**
 * Client-side fixes around placed and broken custom blocks.
 */
public final class BlockInteractChecker {

    /**
     * Resends the neighbours of the block, which the client may have predicted wrongly.
     */
    public static void refreshNeighbors(Block block) {
        FakeBlockSender.sendNeighborBlocks(List.of(block), block);
    }

    /**
     * Makes a light-emitting custom block shine: an invisible light block of that level goes in
     * the empty block above it.
     */
    public static void updateLight(Block block, int level) {
        Block above = block.getRelative(BlockFace.UP);
        if (!above.isEmpty())
            return;
        Levelled light = (Levelled) Bukkit.createBlockData("minecraft:light");
        light.setLevel(level);
        above.setBlockData(light, false);
    }
}
