/*
 * A subclass of the platform break event, so EventUtils.isCustomBreakEvent returns true for its
 * instances.
 */
package ia.recipes;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;

public class SimBlockBreakEvent extends BlockBreakEvent {
    public SimBlockBreakEvent(final Block theBlock, final Player player) {
        super(theBlock, player);
    }
}
