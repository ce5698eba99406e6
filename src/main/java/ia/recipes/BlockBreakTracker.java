/*
 * Tracks one player's current dig target and a timestamp so that callers can throttle per-player
 * work to about one pass per 150 ms, using takeReady and resetTimer.
 */
package ia.recipes;

import com.comphenix.protocol.wrappers.BlockPosition;

import org.bukkit.World;
import org.bukkit.block.Block;

class BlockBreakTracker {
    private final World world;
    public Long lastTime;
    public Block block;
    private boolean first;

    BlockBreakTracker(BlockPosition position, World world)
    {
        this.world = world;
        this.lastTime = System.currentTimeMillis();
        this.block = position.toLocation(world).getBlock();
        this.first = true;
    }

    public boolean takeReady()
    {
        // The first call returns true whatever the elapsed time. Later calls return true only
        // after more than 150 ms since lastTime, and only construction or resetTimer moves
        // lastTime, so this method never restarts the wait itself.
        boolean _val = System.currentTimeMillis() - this.lastTime > 150L || this.first;
        this.first = false;
        return _val;
    }

    public void resetTimer()
    {
        this.lastTime = System.currentTimeMillis();
    }

    public void updateBlock(BlockPosition position)
    {
        this.block = position.toLocation(this.world).getBlock();
    }
}
