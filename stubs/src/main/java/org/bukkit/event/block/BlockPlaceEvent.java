// Stand-in for the Bukkit API's org.bukkit.event.block.BlockPlaceEvent: only the members this plug-in calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final BlockState blockReplacedState;
    private final Block blockAgainst;
    private final ItemStack itemInHand;
    private final Player player;
    /**
     * Fixed at construction, with no setBuild, which Bukkit's event offers so a listener can
     * change it.
     */
    private final boolean canBuild;
    private final EquipmentSlot hand;
    private boolean cancelled;

    public BlockPlaceEvent(Block blockPlaced, BlockState blockReplacedState, Block blockAgainst, ItemStack
            itemInHand, Player player, boolean canBuild, EquipmentSlot hand) {
        super(blockPlaced);
        this.blockReplacedState = blockReplacedState;
        this.blockAgainst = blockAgainst;
        this.itemInHand = itemInHand;
        this.player = player;
        this.canBuild = canBuild;
        this.hand = hand;
    }

    public BlockPlaceEvent(Block blockPlaced, BlockState blockReplacedState, Block blockAgainst, ItemStack
            itemInHand, Player player, boolean canBuild) {
        this(blockPlaced, blockReplacedState, blockAgainst, itemInHand, player, canBuild, EquipmentSlot.HAND);
    }

    public BlockState getBlockReplacedState() {
        return blockReplacedState;
    }

    public Block getBlockAgainst() {
        return blockAgainst;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean canBuild() {
        return canBuild;
    }

    public EquipmentSlot getHand() {
        return hand;
    }

    public Block getBlockPlaced() {
        return getBlock();
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
