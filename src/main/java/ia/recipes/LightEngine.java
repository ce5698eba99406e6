package ia.recipes;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Levelled;

/**
 * Light of placed custom blocks: a block with a light level lights the empty block above it with
 * an invisible light block, which is taken away again when the block goes.
 */
public final class LightEngine {

    /** Lights the block at location on the next tick, once its placement is done. */
    public void scheduleUpdate(Location location) {
        Scheduler.runLater(() -> updateAt(location, true), 1L);
    }

    /** Takes the light of the block at location away on the next tick. */
    public void scheduleRemoval(Location location) {
        Scheduler.runLater(() -> updateAt(location, false), 1L);
    }

    /**
     * lit true gives the custom block at location its light; false, or no light-emitting custom
     * block there, removes the light block above it.
     */
    public void updateAt(Location location, boolean lit) {
        Block block = location.getBlock();
        BlockItem item = lit ? BlockItem.fromBlock(block) : null;
        if (item != null && item.lightLevel > 0) {
            BlockInteractChecker.updateLight(block, item.lightLevel);
            return;
        }
        Block above = block.getRelative(BlockFace.UP);
        if (above.getBlockData() instanceof Levelled && !above.isLiquid())
            above.setType(Material.AIR, false);
    }
}
