/*
 * Writes block states straight into a chunk handle for the v1_20_R3 server build, and answers
 * sound and tick requests through the Bukkit API. Each state-changing method turns its Block into
 * a BlockPosition plus the chunk handle from ChunkAdapter, then passes the chosen server state to
 * applyState. The tick, neighbour-notify and schedule-tick methods all end in one forced update
 * with physics. setObserverPowered builds on setBlockData, and scheduleFluidTicks builds on
 * tickBlock.
 */
package ia.recipes;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPosition;
import net.minecraft.world.level.block.state.IBlockData;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Observer;
import org.bukkit.craftbukkit.v1_20_R3.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_20_R3.util.CraftMagicNumbers;
import org.bukkit.entity.Player;

/**
 * Registered as the BlockAccess implementation for v1_20_R3; the imports bind it to that server
 * build only. It is also the BlockAdapter of this version, through the Bukkit API.
 */
@NmsImplementation(type = BlockAccess.class, version = Version.v1_20_R3)
public class ChunkBlockEditor implements BlockAccess, BlockAdapter {
   /**
    * Built once at class load as the state that o() gives for the AIR block; clearBlock reuses it.
    */
   private static final IBlockData airState = CraftMagicNumbers.getBlock(Material.AIR).o();
   /**
    * Parsed once from a Bukkit data string with all six face properties set to true; refreshBlock
    * reuses it.
    */
   private static final IBlockData chorusPlantState = CraftBlockData.newData(Material.CHORUS_PLANT, "[down=true,east=true,north=true,south=true,up=true,west=true]").getState();

   @Override
   public void refreshBlock(Block block) {
      // The block's current type is applied again, so the stored state is replaced by that type's
      // o() state and any other properties the block held are dropped.
      BlockPosition blockPos = new BlockPosition(block.getX(), block.getY(), block.getZ());
      net.minecraft.world.level.chunk.Chunk chunkAccess = ChunkAdapter.getHandle(block.getChunk());
      // Chorus plants are written with every side connected
      if (block.getType() == Material.CHORUS_PLANT) {
         this.applyState(blockPos, chunkAccess, chorusPlantState);
      } else {
         this.applyState(blockPos, chunkAccess, CraftMagicNumbers.getBlock(block.getType()).o());
      }

   }

   @Override
   public boolean setBlockType(Block block, Material material) {
      return this.applyState(new BlockPosition(block.getX(), block.getY(), block.getZ()), ChunkAdapter.getHandle(block.getChunk()), CraftMagicNumbers.getBlock(material).o());
   }

   @Override
   public boolean setBlockData(Block block, BlockData blockData) {
      // The cast requires a CraftBlockData instance; any other BlockData implementation throws a
      // ClassCastException.
      return this.applyState(new BlockPosition(block.getX(), block.getY(), block.getZ()), ChunkAdapter.getHandle(block.getChunk()), ((CraftBlockData)blockData).getState());
   }

   @Override
   public boolean clearBlock(Block block) {
      return this.applyState(new BlockPosition(block.getX(), block.getY(), block.getZ()), ChunkAdapter.getHandle(block.getChunk()), airState);
   }

   /**
    * Spawner models are not made on this version: the spawner stays as it is.
    */
   @Override
   public void setSpawnerItem(Block block, BlockItem spawnerItemType) {
   }

   @Override
   public Sound getPlaceSound(Material material) {
      // A new default BlockData is made for the material on each call, so the sound comes from
      // that data's sound group and not from any placed block.
      return material.createBlockData().getSoundGroup().getPlaceSound();
   }

   @Override
   public Sound getBreakSound(Material material) {
      return material.createBlockData().getSoundGroup().getBreakSound();
   }

   @Override
   public boolean tryPlaceBlock(Player player, Location location, Material type) {
      return this.setBlockType(location.getBlock(), type);
   }

   /**
    * Rewrites the block with physics, which ticks it and updates its neighbours.
    */
   @Override
   public void tickBlock(Block block) {
      block.getState().update(true, true);
   }

   @Override
   public void notifyNeighbors(Block block) {
      this.tickBlock(block);
   }

   @Override
   public void scheduleBlockTick(Block block) {
      this.tickBlock(block);
   }

   @Override
   public void setObserverPowered(Block block, boolean powered) {
      // The block must already hold observer data, or the cast throws; the changed copy is written
      // back through setBlockData.
      Observer observer = (Observer) block.getBlockData();
      observer.setPowered(powered);
      this.setBlockData(block, observer);
   }

   @Override
   public boolean scheduleFluidTicks(Block block) {
      boolean done = false;
      // Each adjacent liquid is ticked, and the result is true once any neighbour was liquid: a
      // single water neighbour gives true, and no liquid neighbours give false.
      for (var face : FakeBlockSender.ADJACENT_FACES) {
         Block adjacent = block.getRelative(face);
         if (adjacent.isLiquid()) {
            this.tickBlock(adjacent);
            done = true;
         }
      }
      return done;
   }

   /**
    * Empty in this version, as the power is part of the block data.
    */
   @Override
   public void setPower(Block block, int power) {
   }

   private boolean applyState(BlockPosition blockPosition, net.minecraft.world.level.chunk.Chunk chunkAccess, IBlockData blockState) {
      // The result is true when setBlockState hands back a non-null state; setBlockType,
      // setBlockData and clearBlock pass that result on unchanged.
      net.minecraft.world.level.block.state.IBlockData blockState2 = chunkAccess.setBlockState(blockPosition, blockState, false, false);
      return blockState2 != null;
   }
}
