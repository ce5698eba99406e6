/*
 * Keeps vanilla note blocks and note-block-based custom blocks apart, using the per-region
 * ChunkFluidData that ItemManager hands out for each block. Physics, note play, click, break and
 * place events on note blocks are cancelled or redirected. Custom blocks are removed or protected.
 * Plain note blocks get their instrument recorded in region data, and their visible state is reset
 * to piano. Many repairs are queued one tick later with Scheduler.runLater, so they see the block
 * after the event has been applied. Handlers take effect only after register has passed this
 * listener to EventUtils.registerOnce.
 */
package ia.recipes;

import dev.lone.LoneLibs.nbt.nbtapi.NBTItem;
import dev.lone.itemsadder.Main;

import org.bukkit.GameMode;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.block.data.type.Observer;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.NotePlayEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public final class NoteBlockListener implements Unregisterable {
    public void register(Plugin plugin) {
        EventUtils.registerOnce(this, plugin);
    }

    /**
     * MONITOR with ignoreCancelled means this runs after other handlers, and only for events that
     * are still uncancelled when it is reached.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onNoteBlockPhysics(BlockPhysicsEvent event) {
        // don't care about other blocks
        if (event.getBlock().getType() != Material.NOTE_BLOCK) return;

        // Note-locked positions (isNoteLocked in region data) are left to vanilla physics
        // untouched.
        if (isCustomNoteBlock(event.getBlock())) return;

        // only custom blocks are handled here
        final ChunkFluidData regionData = ItemManager.getInstance().getBlockChunkData(event.getBlock());
        // Only positions the region data records as custom blocks go further; any other note block
        // keeps vanilla physics.
        if (!regionData.isCustomBlock(event.getBlock())) return;

        // Cancelling keeps vanilla from rewriting the note block state that represents the custom
        // block.
        event.setCancelled(true);

        // A null result means the stored id has no registered BlockItem.
        final BlockItem block = ItemManager.getInstance().getFurnitureById(regionData.getBlockId(event.getBlock()));
        if (block != null) {
            // removeAt is queued with Scheduler.runSync, while the adjacent observers are pulsed
            // at once.
            Scheduler.runSync(() -> block.removeAt(event.getBlock()));
            updateObservers(event.getBlock());
        } else {
            // no registered block for the stored id: step the note back by one
            final Block relative = event.getBlock();
            final NoteBlock note = (NoteBlock) relative.getBlockData();
            byte ordinal = note.getNote().getId();
            // Note ids run 0 to 24 and stepping back wraps, so id 7 becomes 6 and id 0 becomes 24.
            byte b = (byte) (ordinal == 0 ? 24 : ordinal - 1);
            note.setNote(new Note(b));
            // applyPhysics is false so writing the stepped note does not raise another physics
            // update on this block.
            relative.setBlockData(note, false);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onNotePlay(NotePlayEvent event) {
        // Note-locked blocks play their sound normally.
        if (isCustomNoteBlock(event.getBlock())) return;

        // Custom blocks never sound; the event is just cancelled.
        if (ItemManager.isCustomBlock(event.getBlock())) {
            event.setCancelled(true);
            return;
        }

        // real note block (cancel and fake it)
        event.setCancelled(true);

        // The instrument is chosen in order: first the value stored in region note data, then
        // BlockChecks' NoteData for the block.
        boolean replaceInstrument = false;
        final ChunkFluidData region = ItemManager.getInstance().getBlockChunkData(event.getBlock());
        if (region.hasNoteData(event.getBlock())) {
            // The second argument is the default; a value of -1 skips this source and falls
            // through to NoteData.
            byte note = region.readNoteValue(event.getBlock(), (byte) 0);

            if (note != -1) {
                BlockChecks.getInstance().setNoteData(event.getBlock(), note);
                event.setInstrument(BlockChecks.toInstrument(note));
                replaceInstrument = true;
            }
        }

        if (!replaceInstrument) {
            NoteData noteData = BlockChecks.getInstance().getNoteData(event.getBlock());

            if (noteData != null) {
                Instrument instrument = CustomBlock2.vanillaInstrumentOf(noteData.block);
                event.setInstrument(instrument);
            }
        }

        // Whatever instrument was chosen, the block itself is put back to piano without physics,
        // so the visible state stays uniform.
        refreshInstrument(event.getBlock());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onInteract(PlayerInteractEvent event) {
        // Only clicks on note blocks are handled, and only while other handlers have not denied
        // the block or item use.
        if (event.getClickedBlock() == null || event.getClickedBlock().getType() != Material.NOTE_BLOCK) return;
        if (event.useInteractedBlock() == Event.Result.DENY) return;
        if (event.useItemInHand() == Event.Result.DENY) return;

        final Block block = event.getClickedBlock();
        final ChunkFluidData region = ItemManager.getInstance().getChunkData(block.getChunk());
        final boolean customBlock = region.isCustomBlock(block);

        // left click
        if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
            // A left click only pulses observers watching the block; the event is not cancelled
            // here.
            updateObservers(block);

            if (ChatVersionFlags.isAtLeast1201 && !customBlock && ItemUtils.isHeadMaterial(block.getRelative(BlockFace.UP).getType())) {
                BlockChecks.getInstance().getNoteData(block);
            }

            // right click
        } else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // Read before setCancelled, because cancelling a PlayerInteractEvent sets
            // useItemInHand to DENY.
            final boolean useItem = event.useItemInHand() != Event.Result.DENY;

            // Right clicks are always cancelled so vanilla neither tunes nor places; this listener
            // redoes both itself.
            event.setCancelled(true);
            // Note-locked blocks ignore right clicks entirely, after the cancel above.
            if (isCustomNoteBlock(block)) return;

            // A plain note block clicked without sneaking is tuned; otherwise the main-hand and
            // then the off-hand item are tried as placements.
            if (!event.getPlayer().isSneaking() && !customBlock) {
                handleClick(event, true);
            } else {
                // sneaking or custom block: use the held items instead
                handleItemUse(event.getPlayer().getInventory().getItemInMainHand(), event, EquipmentSlot.HAND, useItem);
                handleItemUse(event.getPlayer().getInventory().getItemInOffHand(), event, EquipmentSlot.OFF_HAND, useItem);
            }
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onBlockBreak(BlockBreakEvent event) {
        // Breaks raised by the plugin's own custom break path are skipped.
        if (EventUtils.isCustomBreakEvent(event)) return;

        final Block block = event.getBlock();

        if (block.getType() == Material.NOTE_BLOCK) {
            // custom blocks broken in survival are left alone
            if (event.getPlayer().getGameMode() == GameMode.SURVIVAL) {
                // A custom block broken in survival keeps its region entry; in other game modes,
                // or for plain note blocks, the entry is removed.
                if (ItemManager.isCustomBlock(block)) return;
            }

            ItemManager.getInstance().getBlockChunkData(block).removeBlock(block);

        } else {
            // The note block above is checked first, then the one below, and only one of them is
            // handled.
            Block relative = block.getRelative(BlockFace.UP);

            if (relative.getType() != Material.NOTE_BLOCK) {
                relative = block.getRelative(BlockFace.DOWN);
            }

            if (relative.getType() != Material.NOTE_BLOCK) return;

            // update the custom note block above or below the broken block
            if (ItemManager.isCustomBlock(relative) && !ItemManager.isInCustomRegion(relative.getLocation())) {
                removeCustomBlock(relative);
                RegionTracker.getInstance().track(event.getBlock().getLocation());
            } else {
                final Block finalRelative = relative;
                // Otherwise, one tick later, the neighbour's instrument is recomputed if it is
                // still a note block, since vanilla derives it from nearby blocks.
                Scheduler.runLater(() -> {
                    if (finalRelative.getType() == Material.NOTE_BLOCK) restoreNote(finalRelative);
                }, 1);
            }
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onNoteBlockPlace(BlockPlaceEvent event) {
        if (EventUtils.isCustomPlaceEvent(event)) return;
        final Block placed = event.getBlockPlaced();
        final Block above = placed.getRelative(BlockFace.UP);

        // Placing a block under a note block changes that note block's instrument, so the location
        // is tracked.
        if (above.getType() == Material.NOTE_BLOCK) {
            RegionTracker.getInstance().track(placed.getLocation());
        }

        // Placements made while CustomBlockListener marks the player as placing are left alone.
        if (CustomBlockListener.isPlacing(event.getPlayer())) return;

        if (placed.getType() == Material.NOTE_BLOCK) {
            // A placed note block at a position already recorded as custom is removed next tick.
            if (ItemManager.isCustomBlock(placed)) {
                Scheduler.runLater(() -> removeCustomBlock(placed), 1);
                return;
            }

            // On failure the region entry is cleared and the method returns, so the neighbours
            // above and below are not re-evaluated.
            if (!canPlaceNote(placed, event.getItemInHand(), (NoteBlock) placed.getBlockData())) {
                clearCustomData(placed);
                return;
            }

            Scheduler.runLater(() -> restoreNote(placed), 1);

        }

        // handle the block above
        if (above.getType() == Material.NOTE_BLOCK) {
            if (ItemManager.isCustomBlock(above)) {
                Scheduler.runLater(() -> removeCustomBlock(above), 1);
            } else {
                Scheduler.runLater(() -> restoreNote(above), 1);
            }
        }

        // When ChatVersionFlags.isAtLeast1201 is set, the note block below is re-evaluated the
        // same way.
        if (ChatVersionFlags.isAtLeast1201) {
            final Block below = placed.getRelative(BlockFace.DOWN);

            if (below.getType() == Material.NOTE_BLOCK) {
                if (ItemManager.isCustomBlock(below)) {
                    Scheduler.runLater(() -> removeCustomBlock(below), 1);
                } else {
                    Scheduler.runLater(() -> restoreNote(below), 1);
                }
            }
        }
    }

    // useItem is a result from the PlayerInteractEvent
    private void handleItemUse(ItemStack item, PlayerInteractEvent event, EquipmentSlot hand, boolean useItem) {
        // Empty hands place nothing.
        if (item == null || item.getType() == Material.AIR) return;

        // The target is the block touching the clicked face, where a placement would land.
        final Block placed = event.getClickedBlock().getRelative(event.getBlockFace());
        final ItemNbtWrapper nbt = new ItemNbtWrapper(item);
        BlockPlaceEvent placeEvent;

        if (!nbt.hasItemsAdder()) {
            if (EventUtils.isCalledFrom()) return;
            // skip Slimefun items
            if (Main.hasSlimefun) {
                // Slimefun items, recognised by the slimefun:slimefun_item key inside the
                // PublicBukkitValues compound, are left alone.
                NBTItem nbtItem = new NBTItem(item);

                if (nbtItem.hasNBTData() && nbtItem.hasKey("PublicBukkitValues")
                        && nbtItem.getCompound("PublicBukkitValues").hasKey("slimefun:slimefun_item")) return;
            }

            if (item.getType().isBlock()) {
                // Vanilla block items raise a SimBlockPlaceEvent; the hand swings only when
                // EventUtils.fireEvent returns true.
                var placeEv = new SimBlockPlaceEvent(
                        placed,
                        placed.getState(),
                        event.getClickedBlock(),
                        item,
                        event.getPlayer(),
                        useItem
                );

                if (EventUtils.fireEvent(placeEv)) {
                    SlotMapper.swingHand(event.getPlayer(), hand);
                }

            } else {
                SlotMapper.swingHand(event.getPlayer(), hand);
            }
        } else {
            // only remap it when it's not a block item
            if (!nbt.isBlockItem())
                SlotMapper.swingHand(event.getPlayer(), hand);

            // ItemsAdder items need both build checks to pass before any placement is tried.
            if (BlockUtil.canBuild(placed, event.getPlayer()) && !BlockUtil.isBuildBlocked(event.getPlayer(), placed)) {
                if (nbt.isBlockItem()) {
                    if (BlockChecks.isPlaceable(placed)) {
                        // A PLACED result consumes one item outside creative and then runs
                        // BlockUtil.afterCustomPlace.
                        PlaceResult result = ItemManager.getInstance().customBlockListener.placeItem(event.getPlayer(), item, placed, event.getClickedBlock(), false);
                        if (result == PlaceResult.PLACED) {
                            if (event.getPlayer().getGameMode() != GameMode.CREATIVE) item.setAmount(item.getAmount() - 1);
                            if (event.getPlayer().isSneaking() && event.getClickedBlock().getType() == Material.NOTE_BLOCK) {
                                SlotMapper.swingHand(event.getPlayer(), hand);
                            }

                            BlockUtil.afterCustomPlace(placed, event.getPlayer(), event.getClickedBlock(), item);
                        }
                    }
                } else if (nbt.hasItemsAdder() && item.getType().isBlock()) {
                    // hasItemsAdder is already true in this branch, so this fires a plain
                    // BlockPlaceEvent for an ItemsAdder item whose material is a block; the
                    // event's result is ignored.
                    placeEvent = new BlockPlaceEvent(
                            placed,
                            placed.getState(),
                            event.getClickedBlock(),
                            item,
                            event.getPlayer(),
                            true,
                            hand
                    );

                    EventUtils.fireEvent((Event) placeEvent);
                }
            }
        }
    }

    // tunes the clicked note block; with tuneNote set, custom blocks are skipped
    public void handleClick(PlayerInteractEvent event, boolean tuneNote) {
        // PlayerInteractEvent fires once per hand, so ignoring the off-hand copy tunes at most
        // once per click.
        if (event.getHand() == EquipmentSlot.OFF_HAND) return;
        Block b = event.getClickedBlock();

        if (b.getType() == Material.NOTE_BLOCK) {
            // With tuneNote set, a block recorded as custom is not tuned.
            if (tuneNote) {
                final ChunkFluidData region = ItemManager.getInstance().getChunkData(b.getChunk());
                if (region.isCustomBlock(b)) {
                    return;
                }
            }

            // Passing true makes tuneNote fire a NotePlayEvent, which onNotePlay then handles.
            tuneNote(b, event.getAction(), true);
            updateObservers(b);
        }
    }

    // cancel placing note blocks that are stored as custom blocks
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void cancelCustomPlace(BlockPlaceEvent event) {
        // Same guards as onNoteBlockPlace: the plugin's own place events and players marked as
        // placing are skipped.
        if (EventUtils.isCustomPlaceEvent(event)) return;

        if (CustomBlockListener.isPlacing(event.getPlayer())) return;

        final Block b = event.getBlock();

        if (b.getType() == Material.NOTE_BLOCK) {
            final ChunkFluidData region = ItemManager.getInstance().getBlockChunkData(b);

            // A note block placed where region data already records a custom block is cancelled.
            if (region.isCustomBlock(b)) {
                event.setCancelled(true);
            }
        }
    }

    private void updateObservers(Block cause) {
        // An observer at cause+face whose facing is -face points its observing side back at cause,
        // so only those are pulsed.
        for (BlockFace face : FakeBlockSender.ADJACENT_FACES) {
            Block block = cause.getRelative(face);

            if (block.getType() == Material.OBSERVER) {
                if (((Observer) block.getBlockData()).getFacing().getOppositeFace().equals(face)) {
                    FakeBlockSender.getAdapter().setObserverPowered(block, true);
                    // A block tick is scheduled after powering, so the observer gets a tick to
                    // process the pulse.
                    FakeBlockSender.getAdapter().scheduleBlockTick(block);
                }
            }
        }
    }

    private void tuneNote(Block b, Action tuneAction, boolean packets) {
        NoteBlock nb = (NoteBlock) b.getBlockData();
        // Note ids run 0 to 24; a right click adds one and 25 wraps to 0, e.g. 24 becomes 0; any
        // other action keeps the note.
        int note = nb.getNote().getId();

        if (tuneAction == Action.RIGHT_CLICK_BLOCK) {
            note++;
        }

        if (note > 24) {
            note = 0;
        }

        // The visible instrument is forced to piano; the real one is kept in region note data.
        nb.setInstrument(Instrument.PIANO);
        nb.setNote(new Note(note));
        BlockPlacer.getInstance().setBlockData(b, nb, true);

        // store the instrument if none is recorded yet
        final ChunkFluidData region = ItemManager.getInstance().getBlockChunkData(b);

        // An instrument is stored only when none is recorded yet, so earlier values survive
        // retuning.
        if (!region.hasNoteData(b)) {
            Instrument instrument = BlockChecks.getInstance().noteInstrumentAt(b);

            if (instrument != null) {
                region.writeNoteValue(b, (int) instrument.getType());
            }
        }

        if (packets) {
            // Firing NotePlayEvent routes the sound through onNotePlay, which cancels it and picks
            // the stored instrument.
            EventUtils.fireEvent(new NotePlayEvent(b, nb.getInstrument(), nb.getNote()));
        }
    }

    private void restoreNote(Block b) {
        // Unlike tuneNote, this overwrites any stored value with the instrument derived for the
        // block's current surroundings.
        final Instrument instrument = BlockChecks.getInstance().noteInstrumentAt(b);
        setCustomNote(b, instrument.getType());
    }

    private void setCustomNote(Block b, byte type) {
        final ChunkFluidData region = ItemManager.getInstance().getBlockChunkData(b);
        region.writeNoteValue(b, (int) type);

        refreshInstrument(b);
    }

    private void refreshInstrument(Block b) {
        final NoteBlock nb = (NoteBlock) b.getBlockData();
        nb.setInstrument(Instrument.PIANO);
        // applyPhysics is false so the piano reset does not raise a physics update.
        b.setBlockData(nb, false);
    }

    private void refreshInstrumentPacket(Block b) {
        final NoteBlock nb = (NoteBlock) b.getBlockData();
        nb.setInstrument(Instrument.PIANO);
        BlockPlacer.getInstance().setBlockData(b, nb);
    }

    private void removeCustomBlock(Block b) {
        final ChunkFluidData region = ItemManager.getInstance().getBlockChunkData(b);
        final BlockItem block = ItemManager.getInstance().getFurnitureById(region.getBlockId(b));

        // Unknown or unregistered ids leave the block untouched.
        if (block == null) return;
        block.removeAt(b);
    }

    private static boolean canPlaceNote(Block b, ItemStack placingItem, NoteBlock nb) {
        // Placing a NOTE_BLOCK item always passes; any other item passes only if the state is
        // unchanged: instrument matches the block below and the note is 0.
        if (placingItem.getType() == Material.NOTE_BLOCK) return true;

        return nb.getInstrument() == CustomBlock2.instrumentOf(b.getRelative(BlockFace.DOWN)) &&
                nb.getNote().getId() == 0;
    }

    private static boolean isCustomNoteBlock(Block b) {
        // Note-locked positions are those the region data marks with isNoteLocked.
        return ItemManager.getInstance().getBlockChunkData(b).isNoteLocked(b);
    }

    private static void clearCustomData(Block block) {
        ItemManager.getInstance().getBlockChunkData(block).removeBlock(block);
    }
}
