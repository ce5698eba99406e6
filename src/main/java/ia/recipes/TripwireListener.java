/*
 * Takes over tripwire behaviour so tripwires recorded as custom blocks keep their state. Physical
 * triggering, vanilla placement, flow into tripwires, and drops from custom ones are cancelled.
 * Every tripwire physics update is cancelled too: custom tripwires are passed on to their
 * BlockItem's onPhysicsUpdate, and plain ones are either reset to the BlockDataPresets.tripwire
 * state or removed with a throttled warning. register adds the Paper destroy listener when
 * ChatVersionFlags.hasPaper is set.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import java.util.List;
import java.util.WeakHashMap;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.type.Tripwire;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;

public final class TripwireListener implements Unregisterable {
    /**
     * Maps each player to the millisecond time of their last warning check; weak keys let entries
     * go when player objects are collected.
     */
    WeakHashMap lastWarned = new WeakHashMap();

    public void register(Plugin plugin) {
        EventUtils.registerOnce(this, plugin);

        if (ChatVersionFlags.hasPaper) {
            try {
                // Throwable is caught so a failure to set up the Paper listener only logs a
                // warning.
                EventUtils.registerOnce(new TripwireDestroyListener(), plugin);
            } catch (Throwable t) {
                Log.warn("Failed to register Paper event listener for tripwires.", t);
            }
        }
    }

    // cancel physical interaction
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onPhysicalInteract(PlayerInteractEvent event) {
        // PHYSICAL actions cover stepping on a tripwire; cancelling them stops it from triggering.
        if (event.getAction() == Action.PHYSICAL) {
            if (event.getClickedBlock().getType() != Material.TRIPWIRE) return;

            event.setCancelled(true);
        }
    }

    // handle physics updates of tripwires
    @EventHandler(priority = EventPriority.MONITOR)
    private void onTripwirePhysics(BlockPhysicsEvent event) {
        final Block block = event.getBlock();

        if (block.getType() == Material.TRIPWIRE) {
            Material prevType = event.getSourceBlock().getType();

            event.setCancelled(true);

            final ChunkFluidData fluidData = ItemManager.getInstance().getBlockChunkData(block);
            if (fluidData.isCustomBlock(block)) {
                final BlockItem customBlock = ItemManager.getInstance().getFurnitureById(fluidData.getBlockId(block));
                if (customBlock == null) return;

                final Material type = block.getType();

                // updates caused by note blocks are delayed
                if (prevType == Material.NOTE_BLOCK) {
                    Scheduler.runLater(() -> {
                        if (block.getType() != type) return;
                        if (!customBlock.getNamespacedID().equals(fluidData.getBlockId(block))) return;

                        customBlock.onPhysicsUpdate(block, false);
                    }, 5);
                } else {
                    customBlock.onPhysicsUpdate(block, false);
                }
            } else if (!((Tripwire) block.getBlockData()).isAttached() && prevType != Material.TRIPWIRE_HOOK) {
                // unattached tripwire: reset it and send the preset state to nearby players
                BlockPlacer.getInstance().place(block, Material.TRIPWIRE);

                Scheduler.runLater(() -> {
                    for (Player player : (List<Player>) BlockUtil.getNearbyPlayers(block.getLocation(), 32)) {
                        player.sendBlockChange(block.getLocation(), BlockDataPresets.tripwire);
                    }
                }, 2);
            } else { // remove the tripwire and warn nearby players
                // Any other plain tripwire is turned to air, and players within 10 blocks get the
                // tripwires-disabled message.
                BlockPlacer.getInstance().place(block, Material.AIR);

                Scheduler.runLater(() -> {
                    for (Player player : (List<Player>) BlockUtil.getNearbyPlayers(block.getLocation(), 10)) {
                        // Warnings are at most one per second, and the timestamp is refreshed even
                        // when no message is sent: checks at t, t+800 and t+1600 warn only at t.
                        if (!lastWarned.containsKey(player) || lastWarned.containsKey(player) && System.currentTimeMillis() - (long) lastWarned.get(player) > 1000) {
                            Log.send(player, Main.lang.get("tripwires-disabled"));
                        }

                        lastWarned.put(player, System.currentTimeMillis());
                    }
                }, 2);
            }
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onTripwirePlace(BlockPlaceEvent event) {
        if (EventUtils.isCustomPlaceEvent(event)) return;

        final Block block = event.getBlock();

        if (block.getType() == Material.TRIPWIRE) {
            // Vanilla placement is cancelled and one item is taken by hand; 2 ticks later the
            // preset state is written without physics and attached wires are updated.
            event.setCancelled(true);

            ItemUtils.decrementAmount(event.getItemInHand());

            // set the preset tripwire state later and update the attached wires
            Scheduler.runLater(() -> {
                block.setBlockData(BlockDataPresets.tripwire, false);
                CustomBlockListener.updateAttachedWires(block);
            }, 2);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onBucketEmpty(PlayerBucketEmptyEvent event) {
        final Block block = event.getBlock();

        final ChunkFluidData fluidData = ItemManager.getInstance().getBlockChunkData(block);

        // Emptying a bucket on a position recorded as a custom block is cancelled.
        if (fluidData.isCustomBlock(block)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onLiquidFlow(BlockFromToEvent event) {
        final Block toBlock = event.getToBlock();

        // Liquid never flows into any tripwire.
        if (toBlock.getType() == Material.TRIPWIRE) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onDropItem(BlockDropItemEvent event) {
        if (event.getItems().isEmpty()) return;

        BlockState state = event.getBlockState();

        if (state.getType() != Material.TRIPWIRE) return;

        final Block block = event.getBlock();

        final ChunkFluidData fluidData = ItemManager.getInstance().getBlockChunkData(block);

        // A custom tripwire drops nothing: its item list is cleared and the event cancelled.
        if (fluidData.isCustomBlock(block)) {
            event.getItems().clear();
            event.setCancelled(true);
        }
    }
}
