package ia.recipes;

import dev.lone.itemsadder.api.Events.CustomBlockBreakEvent;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Internal break of a custom block, fired after the API CustomBlockBreakEvent was not cancelled;
 * carries the block lookup of its chunk and whether the block drops.
 */
public class BlockContext extends CustomBlockBreakEvent {
    private static final HandlerList handlers = new HandlerList();
    private final ChunkFluidData blockLookup;
    private boolean cancelDrops;

    public BlockContext(Player player, Block block, BlockItem blockItem, ChunkFluidData blockLookup) {
        super(player, block, blockItem);
        this.blockLookup = blockLookup;
    }

    public ChunkFluidData getBlockLookup() {
        return blockLookup;
    }

    public boolean shouldDrop() {
        return !cancelDrops;
    }

    public void setCancelDrops(boolean cancelDrops) {
        this.cancelDrops = cancelDrops;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
