/*
 * Places and removes custom blocks and keeps clients in sync around them. The constructor
 * registers this listener, starts the block-event registrar and binds two right-click handlers:
 * clicks on a block go through tryPlaceOnBlock, and clicks in the air raytrace to water or lava
 * for fluid-placeable items. Those paths and the vanilla BlockPlaceEvent handler all reach
 * placeCustomBlock, which fires CustomBlockPlaceEvent and records the place time that later calls
 * check as a cooldown. Breaking runs through breakCustomBlock (drops, removal, viewer refresh,
 * wire and fluid updates) or through onBlockBreak for vanilla break events. A static weak list
 * marks players whose last vanilla place produced a custom block.
 */
package ia.recipes;

import dev.lone.LoneLibs.data.WeakList;
import dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins.ProtectionPlugins;
import dev.lone.itemsadder.Permissions;
import dev.lone.itemsadder.api.Events.CustomBlockBreakEvent;
import dev.lone.itemsadder.api.Events.CustomBlockInteractEvent;
import dev.lone.itemsadder.api.Events.CustomBlockPlaceEvent;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Event.Result;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class CustomBlockListener extends ListenerBase {
    final Plugin plugin;
    final ItemManager manager;
    CustomBlockSounds blockSounds;
    /**
     * Static, so the placing flag is shared by every listener instance; onBlockPlace sets or
     * clears it on each place event, and unregister empties it.
     */
    private static final WeakList<Player> placingPlayers = WeakList.create(Player.class);

    public CustomBlockListener(Plugin plugin, ItemManager manager) {
        super(50);
        this.plugin = plugin;
        this.manager = manager;

        // Sound patching needs both the config switch and ChatVersionFlags.isAtLeast117. Without them
        // blockSounds stays null, and every use must check for that.
        if (PluginConfig.customBlocksSoundsPatchEnabled) {
            if (ChatVersionFlags.isAtLeast117) {
                blockSounds = new CustomBlockSounds();
            } else {
                Log.warn("Custom blocks sounds available only on 1.17+ due to game limitations. More info: https://docs.example/custom-blocks-sounds-limitation-16");
            }
        }

        EventUtils.registerOnce(this, plugin);
        BlockEventRegistrar.getInstance().register();

        // Both bindings listen for PlayerInteractEvent, and each handler first filters on its own
        // action (RIGHT_CLICK_BLOCK or RIGHT_CLICK_AIR), so at most one of them gets past its
        // first check for a given event.
        manager.itemActionListener.register(new EventBinding(PlayerInteractEvent.class,
                (e, item, stack) -> CustomBlockListener.this.handleRightClickBlock((PlayerInteractEvent) e, item, stack)
        ));

        manager.itemActionListener.register(new EventBinding(PlayerInteractEvent.class,
                (e, item, stack) -> CustomBlockListener.this.handleRightClickAir((PlayerInteractEvent) e, item, stack)
        ));
    }

    /**
     * True from a vanilla place event that produced a custom block until that player's next place
     * event, which resets the flag.
     */
    public static boolean isPlacing(Player player) {
        return placingPlayers.contains(player);
    }

    public static void setPlacing(Player player, boolean state) {
        if (state) {
            placingPlayers.add(player);
        } else {
            placingPlayers.remove(player);
        }
    }

    /**
     * Placement cooldown, shared with ActivityListener's place time.
     */
    private static boolean hasPlacedRecently(Player player) {
        return ActivityListener.instance.hasRecentlyPlacedBlock(player);
    }

    private static void playerPlaced(Player player) {
        // With no activity record for the player nothing is stored, so no place time is recorded
        // for that placement.
        PlayerActivity activity = PlayerActivity.forPlayer(player);
        if (activity != null) {
            activity.lastPlaceTime = System.currentTimeMillis();
        }
    }

    @Override
    public void unregister() {
        // Teardown mirrors the constructor: base listener, then the registrar, then the optional
        // sound patcher, then the shared placing list.
        super.unregister();

        BlockEventRegistrar.getInstance().unregister();
        if (blockSounds != null) {
            blockSounds.unregister();
        }
        placingPlayers.clear();
    }

    private void handleRightClickBlock(PlayerInteractEvent e, CustomItem item, ItemStack stack) {
        tryPlaceOnBlock(e, item, stack, true, true);
    }

    /**
     * Returns true only when a block was actually placed. It bails out for any action other than
     * RIGHT_CLICK_BLOCK, for adventure or spectator players, for items that are not CustomBlock,
     * while the place cooldown runs, and for stacks whose material is a vanilla block.
     */
    public boolean tryPlaceOnBlock(PlayerInteractEvent e, CustomItem item, ItemStack stack, boolean subtractUsedItem, boolean checkInteractable) {
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return false;
        }
        if (e.getPlayer().getGameMode() == GameMode.ADVENTURE || e.getPlayer().getGameMode() == GameMode.SPECTATOR) {
            return false;
        }
        if (!(item instanceof CustomBlock)) {
            return false;
        }

        if (ActivityListener.instance.hasRecentlyPlacedBlock(e.getPlayer())) {
            return false;
        }
        // A stack whose material is a real block is left alone here; vanilla placement raises
        // BlockPlaceEvent, which onBlockPlace handles.
        if (stack.getType().isBlock()) {
            return false;
        }
        Block clickedBlock = e.getClickedBlock();
        // With checkInteractable set, clicking a note block never places anything through this
        // path.
        if (checkInteractable && clickedBlock.getType() == Material.NOTE_BLOCK) {
            return false;
        }
        // The clicked position itself is tried first, then its neighbour on the clicked face.
        // Example: clicking the top of stone at y=64 fails first (stone is not empty), then places
        // at y=65.
        boolean placed = placeOnBlock(e, clickedBlock, item, clickedBlock, stack, subtractUsedItem);
        if (!placed) {
            placed = placeOnBlock(e, clickedBlock.getRelative(e.getBlockFace()), item, clickedBlock, stack, subtractUsedItem);
        }

        return placed;
    }

    /**
     * targetBlock is where the new block goes; clickedBlock is passed on as the block placed
     * against. Each refusal sets use-item-in-hand to DENY so vanilla item use does not go ahead
     * either.
     */
    private boolean placeOnBlock(PlayerInteractEvent e, Block targetBlock, CustomItem item, Block clickedBlock, ItemStack stack, boolean subtractUsedItem) {
        CustomBlock blockType = (CustomBlock) item;
        Player player = e.getPlayer();
        if (!BlockChecks.isEmpty(targetBlock) ||
                !Permissions.canPlaceBlock(player, blockType.getPermission()) ||
                !BlockUtil.canBuild(targetBlock, player)
        ) {
            e.setUseItemInHand(Result.DENY);
            return false;
        }

        if (BlockUtil.isBuildBlocked(player, targetBlock)) {
            e.setUseItemInHand(Result.DENY);
            return false;
        }

        // An off-hand placement is refused whenever the main hand holds furniture.
        if (e.getHand() == EquipmentSlot.OFF_HAND) {
            ItemStack mainHandItem = player.getItemInHand();
            if (ArmorStandUtil.isFurniture(mainHandItem)) {
                e.setUseItemInHand(Result.DENY);
                return false;
            }
        }

        // Not against fluid and without forced legacy placement; the right-click-air path and
        // placeItem pass other flags.
        PlaceResult placeResult = placeCustomBlock(player, stack, blockType, targetBlock, clickedBlock, false, false);

        if (placeResult == PlaceResult.PLACED) {
            // Only the event's item is decremented, by one; creative players keep their count, and
            // callers passing subtractUsedItem=false handle the stack themselves.
            if (subtractUsedItem && player.getGameMode() != GameMode.CREATIVE) {
                e.getItem().setAmount(e.getItem().getAmount() - 1);
            }
            SlotMapper.refreshSlots(player);
            // Only one neighbour is refreshed: the block above if it needs it, otherwise the block
            // below is checked.
            Block blockAbove = targetBlock.getRelative(BlockFace.UP);
            if (BlockChecks.needsRefresh(blockAbove)) {
                FakeBlockSender.breakBlock(blockAbove);
            } else {
                Block blockBelow = targetBlock.getRelative(BlockFace.DOWN);
                if (BlockChecks.needsRefresh(blockBelow)) {
                    FakeBlockSender.breakBlock(blockBelow);
                }
            }
        }
        return placeResult == PlaceResult.PLACED;
    }

    /**
     * Places fluid-placeable block items on top of water or lava the player looks at. Items whose
     * placed model allows neither fluid return early, and the target must be reached by a 5-block
     * raytrace that counts fluids.
     */
    private void handleRightClickAir(PlayerInteractEvent e, CustomItem item, ItemStack itemStack) {
        if (e.getAction() != Action.RIGHT_CLICK_AIR) {
            return;
        }
        if (e.getPlayer().getGameMode() == GameMode.ADVENTURE || e.getPlayer().getGameMode() == GameMode.SPECTATOR) {
            return;
        }
        Block targetBlock = null;
        if (!(item instanceof BlockItem)) return;
        BlockItem blockType = (BlockItem) item;
        if (blockType.placedModel != null) {
            if (!blockType.placedModel.waterPlaceable && !blockType.placedModel.lavaPlaceable) return;
        }

        Player player = e.getPlayer();
        PlayerRaycast rayTracer = new PlayerRaycast(player, 5.0);
        rayTracer.setIncludeFluids(true);
        if (!rayTracer.trace(RayTarget.BLOCK)) {
            return;
        }
        if (!rayTracer.hasHit()) {
            return;
        }
        targetBlock = rayTracer.getHitBlock();
        Block blockTop = targetBlock.getRelative(BlockFace.UP);
        // The block over the fluid must be plain AIR; it becomes the placement position and the
        // fluid block is the one placed against.
        if (blockTop.getType() != Material.AIR) {
            return;
        }
        // && binds tighter than ||, so this reads (water-placeable and hit water) or
        // (lava-placeable and hit lava). Example: a water-only item aimed at lava does nothing and
        // leaves the event untouched.
        if (blockType.placedModel.waterPlaceable && targetBlock.getType() == Material.WATER || blockType.placedModel.lavaPlaceable && targetBlock.getType() == Material.LAVA) {
            if (!BlockUtil.canBuild(blockTop, e.getPlayer()) || !BlockChecks.isEmpty(blockTop)) {
                // Refusals on this path cancel the whole event rather than denying
                // use-item-in-hand as the block path does.
                e.setCancelled(true);
                return;
            }

            if (BlockUtil.isBuildBlocked(e.getPlayer(), blockTop)) {
                e.setCancelled(true);
                return;
            }

            if (e.getHand() == EquipmentSlot.OFF_HAND) {
                ItemStack mainHandItem = e.getPlayer().getItemInHand();
                if (ArmorStandUtil.isFurniture(mainHandItem)) {
                    e.setCancelled(true);
                    return;
                }
            }

            // placeAgainstFluid=true makes tryPlaceCustomBlock skip the wire support check, since
            // the block below is the fluid.
            if (placeCustomBlock(e.getPlayer(), itemStack, (BlockItem) item,
                    blockTop, targetBlock, true, false) == PlaceResult.PLACED) {
                SlotMapper.refreshSlots(e.getPlayer());
                if (e.getPlayer().getGameMode() != GameMode.CREATIVE) {
                    e.getItem().setAmount(e.getItem().getAmount() - 1);
                }
            }

        }
    }

    /**
     * Every placement route goes through this wrapper, so the post-placement off-hand resync
     * applies to all of them.
     */
    private PlaceResult placeCustomBlock(Player player, ItemStack itemStack, CustomBlock customBlock, Block blockIsPlacedOn, Block blockPlacedAgainst, boolean placeAgainstFluid, boolean forceLegacyPlacement) {
        PlaceResult result = tryPlaceCustomBlock(player, itemStack, customBlock, blockIsPlacedOn, blockPlacedAgainst, placeAgainstFluid, forceLegacyPlacement);

        // Resync the offhand if it holds a block
        if (result == PlaceResult.PLACED && player.getGameMode() != GameMode.CREATIVE) {
            org.bukkit.inventory.ItemStack offhandItem = player.getInventory().getItemInOffHand();
            if (!ItemUtils.isEmpty(offhandItem) &&
                    offhandItem.getType().isBlock()) {

                SlotMapper.refreshSlots(player);
            }
        }

        return result;
    }

    /**
     * Checks run in order: cooldown, a vanilla (non-custom) note block as the block placed
     * against, an interactable block placed against by a player who is not sneaking, then wire
     * support. Only a PLACED result records the place time through playerPlaced.
     */
    private PlaceResult tryPlaceCustomBlock(Player player, ItemStack itemStack, CustomBlock customBlock, Block blockIsPlacedOn, Block blockPlacedAgainst, boolean placeAgainstFluid, boolean forceLegacyPlacement) {
        if (hasPlacedRecently(player)) {
            return PlaceResult.NOT_PLACED;
        }
        if (blockPlacedAgainst.getType() == Material.NOTE_BLOCK && !ItemManager.isCustomBlock(blockPlacedAgainst)) {
            return PlaceResult.NOT_PLACED;
        }
        // Note blocks are excluded from the interactable test, so placing against a custom note
        // block needs no sneak. NOT_PLACED_INTERACTABLE is a distinct result, and onBlockPlace
        // does not cancel the vanilla event for it.
        if (!player.isSneaking() && blockPlacedAgainst.getType() != Material.NOTE_BLOCK && BlockChecks.isInteractable(blockPlacedAgainst)) {
            return PlaceResult.NOT_PLACED_INTERACTABLE;
        }
        // Unless the placed model marks it wire-exempt, a REAL_WIRE block needs support: it is
        // refused when the block below is TRIPWIRE, or is both non-solid and empty. Example: air
        // below refuses; stone below allows.
        if (!placeAgainstFluid && customBlock.blockType == BlockType.REAL_WIRE) {
            if (((BlockItem) customBlock).placedModel == null || !((BlockItem) customBlock).placedModel.wireExempt) {
                Block blockUnder = blockIsPlacedOn.getRelative(BlockFace.DOWN);
                if (blockUnder.getType() == Material.TRIPWIRE || !BlockChecks.isSolid(blockUnder) && BlockChecks.isEmpty(blockUnder)) {
                    return PlaceResult.NOT_PLACED;
                }
            }
        }

        // Fire-type blocks are placed directly without firing CustomBlockPlaceEvent.
        if (customBlock.blockType == BlockType.FIRE) {
            if (blockPlacedAgainst.getType() != Material.FIRE) {
                if (customBlock.place(blockIsPlacedOn, true)) {
                    return PlaceResult.PLACED;
                }
                return PlaceResult.NOT_PLACED;
            }
        } else {
            // Every non-fire CustomBlock reaching here is cast to BlockItem.
            BlockItem blockItem = (BlockItem) customBlock;
            // The event is fired before any world change so another listener can cancel the
            // placement.
            CustomBlockPlaceEvent event = new CustomBlockPlaceEvent(player, blockIsPlacedOn, blockItem, true, blockPlacedAgainst, blockIsPlacedOn.getState(), itemStack);

            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled())
                return PlaceResult.NOT_PLACED;
            boolean placeResult = blockItem.placeAtLocationChecked(player, blockIsPlacedOn.getLocation(), true, forceLegacyPlacement);
            if (placeResult) {
                blockItem.sounds.placeSound.playTo(player, blockIsPlacedOn.getLocation());
            }
            // For REAL_TRANSPARENT blocks the light update is scheduled before the placement
            // result is checked, so it runs on failure too.
            if (blockItem.blockType == BlockType.REAL_TRANSPARENT) {
                ItemManager.getInstance().lightEngine.scheduleUpdate(blockIsPlacedOn.getLocation());
            }
            if (!placeResult) {
                return PlaceResult.NOT_PLACED;
            }
        }
        playerPlaced(player);
        return PlaceResult.PLACED;
    }

    /**
     * Resolves the stack through getFurnitureItem; a stack that yields no item returns
     * VANILLA_ITEM_NOT_PLACED, which onBlockPlace leaves uncancelled so vanilla placement
     * proceeds.
     */
    public PlaceResult placeItem(Player player, ItemStack stack, Block blockToBePlacedIn, Block blockPlacedAgainst, boolean forceLegacyPlacement) {
        BlockItem item = manager.getFurnitureItem(stack);
        if (item == null) {
            return PlaceResult.VANILLA_ITEM_NOT_PLACED;
        }

        return placeCustomBlock(player, stack, item, blockToBePlacedIn, blockPlacedAgainst, false, forceLegacyPlacement);
    }

    /**
     * Drops are only considered outside creative mode and when the context allows them. When the
     * block needs a tool, it still drops for a silk touch item, or for shears where silk touch is
     * allowed; that last case also cancels the context's own drops.
     */
    public static void breakCustomBlock(BlockContext ctx) {
        Block block = ctx.getBlock();
        Player player = ctx.getPlayer();
        BlockItem blockItem = ctx.getBlockItem();
        if (player.getGameMode() != GameMode.CREATIVE) {
            boolean skipDrops = !ctx.shouldDrop();
            if (!skipDrops) {
                skipDrops = blockItem.requiresTool();
                if (!skipDrops) {
                    ChunkUtil.dropBlock(block.getLocation(), blockItem);
                } else if (ItemUtils.hasSilkTouch(player.getItemInHand())) {
                    ChunkUtil.dropBlock(block.getLocation(), blockItem);
                } else if (player.getItemInHand().getType() == Material.SHEARS && ItemManager.getInstance().isTrackedItem(ctx.getBlockItem())) {
                    ChunkUtil.dropBlock(block.getLocation(), blockItem);
                    ctx.setCancelDrops(true);
                }
            }
        }

        // Drops are decided before the block is removed, while the context still describes the
        // placed block.
        blockItem.removeAt(block);

        // After removal, neighbours and the placed model are refreshed and each viewer is sent the
        // block's new data plus the break sound.
        BlockInteractChecker.refreshNeighbors(ctx.getBlock());
        blockItem.placedModel.refresh(block.getLocation());
        for (Player playero : (List<Player>) BlockUtil.getViewers(block.getLocation())) {
            playero.sendBlockChange(block.getLocation(), block.getBlockData());
            blockItem.sounds.breakSound.playTo(playero, ctx.getBlock().getLocation());
        }

        if (blockItem.blockType == BlockType.REAL_WIRE) {
            updateAttachedWires(block);
        }

        // NoSuchMethodError is swallowed, so an adapter without scheduleFluidTicks skips fluid
        // updates instead of failing the break.
        if (PluginConfig.fixLiquidsFlow) {
            try {
                FakeBlockSender.getAdapter().scheduleFluidTicks(block);
            } catch (NoSuchMethodError ignored) {
            }
        }

        if (PluginConfig.fixFloatingBlocks) {
            FakeBlockSender.getAdapter().refreshBlock(block);
        }
        // Break actions are skipped while the main hand holds a silk touch item.
        if (!ItemUtils.hasSilkTouch(player.getInventory().getItemInMainHand())) {
            blockItem.runActions(player, TriggerType.PLACED_BLOCK_BREAK,
                    action -> action.handleBlockWrapper(ctx, blockItem, null));
        }

    }

    /**
     * Spawners get 40 obsidian crack particles at the block centre (offset 0.5 on each axis)
     * spread 0.7/3, about 0.233, per axis at speed 0.09; every other type uses the sender's own
     * break particles.
     */
    public static void spawnBreakEffect(Block block, Material type) {
        if (type == Material.SPAWNER) {
            block.getWorld().spawnParticle(Particle.BLOCK_CRACK,
                    block.getLocation().clone().add(0.5d, 0.5d, 0.5d),
                    40, 0.7d / 3d, 0.7d / 3d, 0.7d / 3d, 0.09, Material.OBSIDIAN.createBlockData());
        } else {
            FakeBlockSender.spawnBreakParticles(block);
        }
    }

    public static void updateAttachedWires(Block block) {
        if (!PluginConfig.wireRealBlocksEnabled) {
            return;
        }
        // Wire updates run async, so they are skipped with config_files.force-sync-loading; then
        // this method does nothing.
        if (PluginConfig.forceSyncLoading) {
            return;
        }

        // A fresh set on each call, so every update walks the connected wire from scratch on the
        // async task.
        HashSet<Block> blocks = new HashSet<>();
        Scheduler.runAsync(() -> {
            FakeBlockSender.sendBlocksIfEnabled(collectTripwires(block, blocks), block);
        });

    }

    /**
     * Depth-first flood fill: adds the start block (whatever its type), then recurses into each
     * loaded horizontal neighbour that is TRIPWIRE and not yet visited, mutating and returning
     * visitedBlocks. Example: start with tripwire to the east and another tripwire east of that
     * gives a set of three. Recursion depth grows with wire length.
     */
    public static Collection collectTripwires(Block block, Set visitedBlocks) {
        if (visitedBlocks.contains(block)) {
            return visitedBlocks;
        }
        visitedBlocks.add(block);
        World world = block.getWorld();
        for (BlockFace blockFace : horizontalFaces) {
            Block nxtBlock = block.getRelative(blockFace);
            if (BlockUtil.isLoaded(world, nxtBlock)) {
                if (nxtBlock.getType() == Material.TRIPWIRE) {
                    if (!visitedBlocks.contains(nxtBlock)) {
                        visitedBlocks.addAll(collectTripwires(nxtBlock, visitedBlocks));
                    }
                }
            }
        }

        return visitedBlocks;
    }

    /**
     * Only the four horizontal faces, so wires are never followed up or down.
     */
    private static final BlockFace[] horizontalFaces = new BlockFace[]{BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST};

    /**
     * Receives the BlockContext that onBlockBreak fires for tripwire blocks once
     * CustomBlockBreakEvent was not cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onCustomBlockBreak(BlockContext ctx) {
        breakCustomBlock(ctx);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    void onBlockPlace(BlockPlaceEvent e) {
        // Events this code raised itself are skipped so placement does not recurse.
        boolean weCalledThis = EventUtils.isCustomPlaceEvent(e);
        if (weCalledThis) {
            return;
        }

        Player player = e.getPlayer();
        if (e.getHand() == EquipmentSlot.OFF_HAND) {
            ItemStack mainHandItem = player.getItemInHand();
            if (ArmorStandUtil.isFurniture(mainHandItem)) {
                e.setCancelled(true);
                return;
            }
        }

        // A clone of the hand item is passed in, so the placement works on a copy;
        // forceLegacyPlacement is true on this path.
        ItemStack itemStack = e.getItemInHand().clone();
        PlaceResult placeResult = placeItem(e.getPlayer(), itemStack, e.getBlock(), e.getBlockAgainst(), true);
        // Only NOT_PLACED cancels the vanilla place; NOT_PLACED_INTERACTABLE and
        // VANILLA_ITEM_NOT_PLACED let it go through.
        if (placeResult == PlaceResult.NOT_PLACED) {
            e.setCancelled(true);
        }
        setPlacing(e.getPlayer(), placeResult == PlaceResult.PLACED);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    void onBlockBreak(BlockBreakEvent e) {
        if (EventUtils.isCustomBreakEvent(e)) {
            return;
        }
        Block block = e.getBlock();
        if (!BlockItem.isBlockOfSupportedType(block)) {
            return;
        }
        final Material type = block.getType();
        ChunkFluidData r = manager.getBlockChunkData(block);
        if (r.isCustomBlock(block)) {
            e.setCancelled(true);
            Player player = e.getPlayer();
            // Creative players skip the registrar bypass check and the tripwire branch.
            boolean canInteract = player.getGameMode() != GameMode.CREATIVE;
            if (canInteract && BlockEventRegistrar.isBypassing(player) &&
                    BlockEventRegistrar.getBlockSettings(type).skipInteraction) {
                return;
            }
            // Non-creative tripwire breaks go through events: if CustomBlockBreakEvent is not
            // cancelled, a BlockContext is fired, and onCustomBlockBreak then runs
            // breakCustomBlock.
            if (canInteract && type == Material.TRIPWIRE) {
                BlockItem blockItem = ItemManager.getInstance().getBlockItemById(r.getBlockId(block));
                if (EventUtils.fireEvent(new CustomBlockBreakEvent(player, block, blockItem))) {
                    EventUtils.fireEvent(new BlockContext(player, block, blockItem, r));
                }
                return;
            }

            BlockItem blockItem = manager.getBlockItemById(r.getBlockId(block));
            if (blockItem == null) {
                // An id with no registered item restores the vanilla break.
                e.setCancelled(false);
                return;
            }
            // Outside creative, non-tripwire custom blocks are not removed here; the break stays
            // cancelled and only the optional log line is written.
            if (e.getPlayer().getGameMode() != GameMode.CREATIVE) {
                if (PluginConfig.logUnusualBlockBreak) {
                    Log.warn("Player '" + player.getName() + "' somehow tried to break a custom block even when not normally possible. They are probably hacking or using Minecraft Bedrock client (Geyser).");
                }
                return;
            }
            Location location = block.getLocation();
            if (type == Material.NOTE_BLOCK) {
                ItemManager.getInstance().lightEngine.scheduleRemoval(location);
            }

            blockItem.placedModel.refresh(block.getLocation());
            // fireEvent's result is read as "not cancelled": data is removed and neighbours
            // refreshed only when no listener cancelled the event.
            boolean cancelledSimple = !EventUtils.fireEvent(new CustomBlockBreakEvent(player, block, blockItem));
            if (!cancelledSimple) {
                r.removeBlock(block);
                BlockInteractChecker.refreshNeighbors(block);
            }

            if (blockItem.blockType == BlockType.REAL_WIRE) {
                updateAttachedWires(block);
            }

            if (player.getGameMode() == GameMode.CREATIVE) {
                for (Player playerTemp : (List<Player>) BlockUtil.getViewers(location)) {
                    playerTemp.sendBlockChange(location, block.getBlockData());
                }
                blockItem.sounds.breakSound.playNear(location);
            }
            // The light update runs even when the custom break event was cancelled.
            ItemManager.getInstance().lightEngine.updateAt(location, false);

            if (!cancelledSimple) {
                if (PluginConfig.fixLiquidsFlow) {
                    try {
                        FakeBlockSender.getAdapter().scheduleFluidTicks(block);
                    } catch (NoSuchMethodError ignored) {
                    }
                }

                if (PluginConfig.fixFloatingBlocks) {
                    FakeBlockSender.getAdapter().refreshBlock(block);
                }
            }
            return;
        } else if (type == Material.SPAWNER ||
                PluginConfig.realBlocksEnabled && BlockItem.isMushroomMaterial(type) ||
                PluginConfig.noteRealBlocksEnabled && BlockItem.isNoteBlock(type) ||
                PluginConfig.transparentRealBlocksEnabled && BlockItem.isChorusPlant(type)) {
            spawnBreakEffect(block, type);

            if (PluginConfig.fixLiquidsFlow) {
                try {
                    FakeBlockSender.getAdapter().scheduleFluidTicks(block);
                } catch (NoSuchMethodError ignored) {
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onBlockInteract(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        if (ItemUtils.isOffHandInteract(e)) return;
        Block clickedBlock = e.getClickedBlock();
        if (clickedBlock == null) {
            return;
        }
        if (ItemManager.getInstance().resourcePackManager.protectionListener.isProtected(e.getPlayer())) {
            return;
        }
        if (!ProtectionPlugins.canInteract_placedBlock(e)) {
            return;
        }

        if (BlockItem.isBlockOfSupportedType(clickedBlock)) {
            ChunkFluidData r = ItemManager.getInstance().getBlockChunkData(clickedBlock);
            if (!r.isCustomBlock(clickedBlock)) {
                return;
            }
            BlockItem blockItem = ItemManager.getInstance().getBlockItemById(r.getBlockId(clickedBlock));
            if (blockItem == null) {
                return;
            }
            CustomBlockInteractEvent interactEvent = new CustomBlockInteractEvent(e.getPlayer(), e.getAction(), e.getItem(), clickedBlock, e.getBlockFace(), e.getHand(), blockItem);
            Bukkit.getPluginManager().callEvent(interactEvent);
            // Cancelling CustomBlockInteractEvent also cancels the vanilla event and skips the
            // block's interact actions.
            if (interactEvent.isCancelled()) {
                e.setCancelled(true);
                return;
            }

            blockItem.runActions(e.getPlayer(), TriggerType.PLACED_BLOCK_INTERACT,
                    action -> action.handleInteract(e, blockItem, blockItem.clone()));
        }
    }
}
