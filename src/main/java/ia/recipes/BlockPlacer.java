/*
 * Sets blocks through one shared instance and turns the silent flag into Bukkit's applyPhysics
 * argument, inverted, so a silent change triggers no physics or neighbour updates.
 */
package ia.recipes;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;

/**
 * Sets blocks, silently (no physics, no neighbour updates) when asked.
 */
public final class BlockPlacer {

    private static final BlockPlacer instance = new BlockPlacer();

    public static BlockPlacer getInstance() {
        return instance;
    }

    public void setBlockData(Block block, BlockData data) {
        // The two-argument form is silent by default.
        setBlockData(block, data, true);
    }

    public void setBlockData(Block block, BlockData data, boolean silent) {
        // silent true passes applyPhysics false.
        block.setBlockData(data, !silent);
    }

    /**
     * Sets the type without physics.
     */
    public void place(Block block, Material type) {
        block.setType(type, false);
    }

    public void removeBlock(Block block, boolean silent) {
        // Air replaces the block, with physics only when not silent.
        block.setType(Material.AIR, !silent);
    }
}
