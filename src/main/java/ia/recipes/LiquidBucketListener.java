/*
 * Custom fluids are vanilla water whose fluid id and original biome key are recorded per block in
 * ChunkFluidData and shown by switching that block's biome through BiomeDatapacks.
 * onLiquidBucketUse places them, and the other handlers keep the records in step with the world.
 * When tracked water is bucketed, landed on by a falling block, built over or dries to air,
 * takeFluid restores the biome, drops the record and retints one tracked neighbour. Pistons, level
 * changes, vanilla bottles and drinking liquid buckets are blocked, and spreading from a tracked
 * source is copied by hand instead of left to vanilla.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Levelled;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event.Result;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.FluidLevelChangeEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class LiquidBucketListener implements Unregisterable
{
    private final ItemManager manager;

    public LiquidBucketListener(Plugin plugin, ItemManager manager)
    {
        this.manager = manager;
        EventUtils.registerOnce(this, plugin);
        // Placing and drinking go through the manager's item bindings; the remaining handlers are
        // plain @EventHandler methods.
        manager.itemActionListener.register(new EventBinding(PlayerInteractEvent.class, (event, item, itemStack) -> onLiquidBucketUse((PlayerInteractEvent) event, item, itemStack)));
        manager.itemActionListener.register(new EventBinding(PlayerItemConsumeEvent.class, (event, item, itemStack) -> onLiquidBucketConsume((PlayerItemConsumeEvent) event, item, itemStack)));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onPistonExtend(BlockPistonExtendEvent event)
    {
        // One tracked fluid block among the pushed blocks cancels the whole push, so tracked water
        // is never moved by a piston.
        for(Iterator<Block> it = event.getBlocks().iterator(); it.hasNext();)
        {
            Block block = it.next();
            if(!LiquidMechanic.isLiquidBlock(block)) continue;
            ChunkFluidData chunkData = manager.getChunkData(block.getChunk());
            if(chunkData.isCustomBlock(block))
            {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onFallingBlockChange(EntityChangeBlockEvent event)
    {
        if(event.getEntityType() != EntityType.FALLING_BLOCK) return;
        // Only a falling block that lands as a solid material clears the fluid at that spot.
        if(!event.getTo().isSolid()) return;
        takeFluid(event.getBlock());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onBucketFill(PlayerBucketFillEvent event)
    {
        Block block = event.getBlock();
        // takeFluid both clears the record and tells which fluid was scooped. A null result means
        // untracked water, and the vanilla bucket result stays.
        String fluidID = takeFluid(block);
        if(fluidID != null)
        {
            String itemNamespacedID = (String) ItemManager.getInstance().fluidItems.get(fluidID);
            // A fluid with no entry in fluidItems keeps the vanilla result, though its record has
            // already been removed.
            if(itemNamespacedID == null) return;
            event.setItemStack(ItemManager.getInstance().createItemStack(itemNamespacedID));
            takeFluid(block);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    private void onBlockPlace(BlockPlaceEvent event)
    {
        // Placements that EventUtils flags as custom are skipped; any other block placed where
        // tracked fluid was clears that fluid.
        if(EventUtils.isCustomPlaceEvent(event)) return;
        takeFluid(event.getBlockReplacedState().getBlock());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onFluidFlow(BlockFromToEvent event)
    {
        Block from = event.getBlock();
        Block to = event.getToBlock();
        // Only tracked water flowing into a replaceable block is handled here; everything else is
        // left to vanilla.
        if(from.getType() == Material.WATER && BlockChecks.isReplaceable(to))
        {
            ChunkFluidData chunkData = manager.getChunkData(from.getChunk());
            String fluidID = chunkData.getBlockId(from);
            if(fluidID == null) return;
            // Vanilla flow from tracked water is always cancelled, even from flowing blocks, so
            // spreading happens only through the copy below.
            event.setCancelled(true);
            if(!(from.getBlockData() instanceof Levelled)) return;
            // Only a source block spreads the custom fluid, as a level 1 flow
            if(((Levelled) from.getBlockData()).getLevel() == 0)
            {
                // The target becomes level-1 water without physics updates. Since level 1 is not a
                // source, it never spreads on, so a custom fluid reaches only blocks that a source
                // flows into directly.
                Levelled bData = (Levelled) Material.WATER.createBlockData();
                bData.setLevel(1);
                to.setBlockData(bData, false);
                // The source's stored original biome is copied, so takeFluid on the new block
                // restores the same biome. Ids must contain ':', for example "pack:acid" gives
                // namespace "pack" and id "acid" for setBiome.
                String biomeKey = chunkData.getBiomeKey(from);
                String[] fluidIdParts = fluidID.split(":");
                chunkData.setId(to, fluidID);
                chunkData.setBiomeKey(to, biomeKey);
                BiomeDatapacks.getApi().setBiome(to, fluidIdParts[0], fluidIdParts[1]);
            }
            return;
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    private void onFluidLevelChange(FluidLevelChangeEvent event)
    {
        Block from = event.getBlock();
        if(from.getType() != Material.WATER) return;
        if(manager.getChunkData(from.getChunk()).getBlockId(from) != null)
        {
            // While both the old and new data are levelled, the change is cancelled, which freezes
            // tracked water at its level. If the water turns to air instead, its record is taken.
            if(from.getBlockData() instanceof Levelled && event.getNewData() instanceof Levelled)
            {
                event.setCancelled(true);
            }
            else
            {
                if(event.getNewData().getMaterial().isAir()) takeFluid(from);
            }
        }
    }

    /**
     * Stops vanilla glass bottles and potions from being used against tracked water, so no plain
     * water bottle comes from a custom fluid. Custom items made of these materials are left alone.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    private void onBottleInteract(PlayerInteractEvent event)
    {
        if(event.getItem() == null) return;
        if(event.getItem().getType() != Material.GLASS_BOTTLE && event.getItem().getType() != Material.POTION)
            return;
        if(ItemManager.getInstance().isCustomItem(event.getItem())) return;
        if(event.getAction() == Action.RIGHT_CLICK_BLOCK)
        {
            // The checked block is the neighbour on the clicked face, where the water would be.
            Block block = event.getClickedBlock().getRelative(event.getBlockFace());
            if(block.getType() == Material.WATER && manager.getBlockChunkData(block).getBlockId(block) != null)
            {
                event.setCancelled(true);
            }
        }
    }

    @EventAnnotation
    private void onLiquidBucketConsume(PlayerItemConsumeEvent event, CustomItem customItem, ItemStack itemStack)
    {
        // Consuming an item with the liquid_bucket callback is always cancelled.
        if(!customItem.callbacks.contains("liquid_bucket")) return;
        event.setCancelled(true);
    }

    @EventAnnotation
    private void onLiquidBucketUse(PlayerInteractEvent event, CustomItem customItem, ItemStack itemStack)
    {
        // A DENY on block use set by an earlier handler is respected.
        if(event.useInteractedBlock() == Result.DENY) return;
        if(ItemUtils.isOffHandInteract(event)) return;
        if(event.getAction() == Action.RIGHT_CLICK_BLOCK && event.getClickedBlock() != null)
        {
            Block tempBlock = event.getClickedBlock();
            Block to = tempBlock.getRelative(event.getBlockFace());
            // Checks run in order: replaceable target, liquid_bucket callback, then build
            // permission. Only when all three pass is the vanilla use cancelled.
            if(!BlockChecks.isReplaceable(to)) return;
            if(!customItem.callbacks.contains("liquid_bucket")) return;
            if(!BlockUtil.canBuild(to, event.getPlayer())) return;
            event.setCancelled(true);
            LiquidMechanic liquidCallback = (LiquidMechanic) customItem.callbacks.get("liquid_bucket");
            // Using the bucket on a source of the same fluid only reapplies its biome and returns,
            // using up nothing and changing no record.
            if(liquidCallback.getLiquidData().getNamespacedID().equals(BiomeDatapacks.getApi().getNamespacedIdAt(to)))
            {
                if(to.getBlockData() instanceof Levelled && ((Levelled) to.getBlockData()).getLevel() == 0)
                {
                    BiomeDatapacks.getApi().setBiome(to, liquidCallback.getLiquidData().getNamespace(), liquidCallback.getLiquidData().getId());
                    return;
                }
            }
            // A null lookup means BiomeDatapacks has no biome for this fluid, so nothing could be
            // tinted. The console and the player are told, and nothing is placed.
            if(BiomeDatapacks.getApi().lookup(liquidCallback.getLiquidData().getNamespace(), liquidCallback.getLiquidData().getId()) == null)
            {
                String errorMessage = "Fluid " + liquidCallback.getLiquidData().getNamespacedID() + " is not completely registered. Please restart the server.";
                Log.warn(errorMessage);
                Log.send(event.getPlayer(), ChatColor.RED + "Fluid " + liquidCallback.getLiquidData().getNamespacedID() + " is not completely registered. Please ask an admin to restart the server.");
                return;
            }
            ChunkFluidData chunkData = manager.getBlockChunkData(to);
            // Different custom fluids may not be placed next to each other
            if(chunkData.hasFluids(to.getChunk()))
            {
                for(String fluid : chunkData.getFluidIds(to.getChunk()))
                {
                    if(!liquidCallback.getLiquidData().getNamespacedID().equals(fluid))
                    {
                        Log.send(event.getPlayer(), Main.lang.get("liquid-bucket-place-near-error"));
                        return;
                    }
                }
            }
            // The same refusal is applied across the chunks ChunkUtil.getNearbyChunks returns for
            // radius 1 around the target, so a different fluid in a nearby chunk also blocks
            // placement.
            for(Chunk chunk : ChunkUtil.getNearbyChunks(to.getLocation(), 1))
            {
                for(String fluid : manager.getChunkData(chunk).getFluidIds(chunk))
                {
                    if(!liquidCallback.getLiquidData().getNamespacedID().equals(fluid))
                    {
                        Log.send(event.getPlayer(), Main.lang.get("liquid-bucket-place-near-error"));
                        return;
                    }
                }
            }
            // The record is written before the biome changes, so the stored key is the original
            // biome that takeFluid later restores, with Biome.PLAINS passed as the default.
            chunkData.setId(to, liquidCallback.getLiquidData().getNamespacedID());
            chunkData.setBiomeKey(to, BiomeDatapacks.getBiomeOrDefault(to, Biome.PLAINS).getKey().toString());
            if(!liquidCallback.getLiquidData().getNamespacedID().equals(BiomeDatapacks.getApi().getNamespacedIdAt(to)))
                BiomeDatapacks.getApi().setBiome(to, liquidCallback.getLiquidData().getNamespace(), liquidCallback.getLiquidData().getId());
            // The water itself appears 2 ticks later. The record already exists by then, so the
            // flow and level handlers treat the new water as tracked.
            Scheduler.runLater(() -> to.setType(Material.WATER), 2L);
            // Outside creative, one bucket item is used up and an empty vanilla bucket is added.
            if(event.getPlayer().getGameMode() != GameMode.CREATIVE)
            {
                ItemUtils.decrementAmount(event.getItem());
                event.getPlayer().getInventory().addItem(new ItemStack(Material.BUCKET));
            }
            return;
        }
    }

    // Restores the original biome, forgets the stored fluid and returns its id
    private String takeFluid(Block block)
    {
        ChunkFluidData chunkData = manager.getChunkData(block.getChunk());
        // Untracked blocks and records without a biome key return null, and in the second case the
        // record is kept.
        if(!chunkData.isCustomBlock(block)) return null;
        String biomeKey = chunkData.getBiomeKey(block);
        if(biomeKey == null) return null;
        // The id is read before removeBlock because both the return value and the neighbour retint
        // need it. Biome keys and fluid ids are split on ':' the same way, so both must contain
        // one.
        String fluidId = chunkData.getBlockId(block);
        String[] biomeKeyParts = biomeKey.split(":");
        String[] fluidIdParts = fluidId.split(":");
        BiomeDatapacks.getApi().setBiomeAt(block.getLocation(), biomeKeyParts[0], biomeKeyParts[1], false);
        chunkData.removeBlock(block);
        spreadToNeighbors(block, fluidIdParts);
        return fluidId;
    }

    /**
     * Reapplies the removed block's fluid biome to the first neighbour, in ADJACENT_FACES order,
     * that is still tracked water, then stops, so at most one neighbour is retinted. Untracked
     * water neighbours are skipped.
     */
    private void spreadToNeighbors(Block block, String[] fluidID)
    {
        BlockFace[] facesArray = FakeBlockSender.ADJACENT_FACES;
        int facesArrayLength = facesArray.length;
        for(int i = 0; i < facesArrayLength; ++i)
        {
            BlockFace blockFace = facesArray[i];
            Block neighbor = block.getRelative(blockFace);
            if(neighbor.getType() == Material.WATER)
            {
                if(manager.getChunkData(neighbor.getChunk()).getBlockId(neighbor) == null) continue;
                BiomeDatapacks.getApi().setBiome(neighbor, fluidID[0], fluidID[1]);
                break;
            }
        }
    }
}
