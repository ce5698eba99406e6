/*
 * Paper-only listener that stops BlockDestroyEvent from destroying tripwires recorded as
 * registered custom blocks, and removes the custom block through its BlockItem one tick later
 * instead.
 */
package ia.recipes;

import com.destroystokyo.paper.event.block.BlockDestroyEvent;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

// block destroy listener for Paper specifically
public class TripwireDestroyListener implements Listener {
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    private void onDestroy(BlockDestroyEvent event) {
        final Block block = event.getBlock();

        if (block.getType() == Material.TRIPWIRE) {
            final ChunkFluidData fluidData = ItemManager.getInstance().getBlockChunkData(block);

            String namespacedId = fluidData.getBlockId(block);

            if (namespacedId != null) {
                // allow removing blocks that no longer exist
                final BlockItem customBlock = ItemManager.getInstance().getFurnitureById(namespacedId);
                // Ids with no registered BlockItem fall through, so vanilla destroys the tripwire.
                if (customBlock == null) return;

                event.setCancelled(true);

                // Removal waits one tick, after the cancelled event has finished.
                Scheduler.runLater(() -> customBlock.removeAt(block), 1);
            }
        }
    }
}
