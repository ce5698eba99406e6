package ia.recipes;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Provides a way of adapting various operations for all block types to provide compatibility across
 * spigot versions.
 *
 */
public interface BlockAdapter {
    void setSpawnerItem(Block block, BlockItem spawnerItemType);

    Sound getPlaceSound(Material material);

    Sound getBreakSound(Material material);

    /**
     * Defaults return null, so callers must accept no sound for implementations that do not
     * override these.
     */
    default Sound getHitSound(Material material) {
        return null;
    }

    default Sound getStepSound(Material material) {
        return null;
    }

    default Sound getFallSound(Material material) {
        return null;
    }

    boolean tryPlaceBlock(Player player, Location location, Material type);

    void tickBlock(Block block);

    /**
     * Notifies neighbors of this block's update
     */
    void notifyNeighbors(Block block);

    void scheduleBlockTick(Block block);

    /**
     * This block must be an observer block to work
     */
    @SuppressWarnings("JavadocReference")
    void setObserverPowered(Block block, boolean powered);

    @Deprecated
    void refreshBlock(Block block);

    /**
     * Schedules fluid ticks for any fluids which are adjacent
     *
     * @return true if a fluid is adjacent to the block
     */
    boolean scheduleFluidTicks(Block block);

    /**
     * Set the current block power of the target block
     *
     * Note: some impl may not use this in a backing state function, and may
     * still require a block update depending on the implementation
     *
     * @param block Block to set
     * @param power Power level to set
     */
    void setPower(Block block, int power);

    /**
     * Sets the current block power to zero
     */
    default void resetPower(Block block) {
        // Zero is the unpowered level; the result depends on how the implementation handles
        // setPower.
        setPower(block, 0);
    }
}
