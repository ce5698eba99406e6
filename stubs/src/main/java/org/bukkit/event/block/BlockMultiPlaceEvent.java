// Stand-in for the Bukkit API's org.bukkit.event.block.BlockMultiPlaceEvent: only the members this plug-in calls.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Several blocks placed at once (a bed, a door); getBlockPlaced is the first. */
public class BlockMultiPlaceEvent extends BlockPlaceEvent {
    private final List<BlockState> states;

    public BlockMultiPlaceEvent(List<BlockState> states, Block clicked, ItemStack itemInHand, Player player,
            boolean canBuild) {
        super(states.get(0).getBlock(), states.get(0), clicked, itemInHand, player, canBuild);
        this.states = states;
    }
}
