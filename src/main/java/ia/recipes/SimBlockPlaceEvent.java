/*
 * A subclass of the platform place event, which EventUtils.isCustomPlaceEvent reports as custom.
 * It can therefore be fired and later told apart from a real placement.
 */
package ia.recipes;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

public class SimBlockPlaceEvent extends BlockPlaceEvent {

    public SimBlockPlaceEvent(final Block placedBlock, final BlockState replacedBlockState, final Block placedAgainst, final ItemStack itemInHand, final Player thePlayer, final boolean canBuild) {
        super(placedBlock, replacedBlockState, placedAgainst, itemInHand, thePlayer, canBuild);
    }
}
