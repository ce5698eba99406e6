/*
 * Writes block states for a Bukkit Block directly into the server's internal chunk, bypassing
 * Block.setType. Each public method converts the block's world coordinates to a BlockPosition,
 * unwraps the CraftChunk, and sends a state to setBlockState, the single caller of the chunk's
 * setBlockState. The state for a Material comes from m() on its block, and the air and chorus
 * states are cached at class load.
 */
package ia.recipes;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPosition;
import net.minecraft.world.level.block.state.IBlockData;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_19_R1.CraftChunk;
import org.bukkit.craftbukkit.v1_19_R1.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_19_R1.util.CraftMagicNumbers;

/**
 * The annotation pairs this class with BlockAccess and Version.v1_19_R1, and the imports bind it
 * to that build.
 */
@NmsImplementation(type = BlockAccess.class, version = Version.v1_19_R1)
public class BlockAdapter1_19R1 implements BlockAccess {
	
	/**
	 * Taken once from m() on the air block and shared by every clearBlock call.
	 */
	private final static IBlockData airState = CraftMagicNumbers.getBlock(Material.AIR).m();
	/**
	 * Parsed once at class load with down, east, north, south, up and west all true.
	 */
	private final static IBlockData chorusState = CraftBlockData.newData(Material.CHORUS_PLANT, "[down=true,east=true,north=true,south=true,up=true,west=true]").getState();

	@Override
	public void refreshBlock(Block block) {
		BlockPosition position = new BlockPosition(block.getX(), block.getY(), block.getZ());
		CraftChunk craftChunk = (CraftChunk) block.getChunk();
		net.minecraft.world.level.chunk.Chunk nmsChunk = craftChunk.getHandle();
		
		// A chorus plant is rewritten fully connected; any other type gets m() from its Material's
		// block, which replaces the block's current properties.
		if (block.getType() == Material.CHORUS_PLANT) {
			setBlockState(position, nmsChunk, chorusState);
		} else {
			setBlockState(position, nmsChunk, CraftMagicNumbers.getBlock(block.getType()).m());
		}
	}

	@Override
	public boolean setBlockType(Block block, Material type) {
		BlockPosition position = new BlockPosition(block.getX(), block.getY(), block.getZ());
		CraftChunk craftChunk = (CraftChunk) block.getChunk();
		net.minecraft.world.level.chunk.Chunk nmsChunk = craftChunk.getHandle();
		return setBlockState(position, nmsChunk, CraftMagicNumbers.getBlock(type).m());
	}

	@Override
	public boolean setBlockData(Block block, BlockData data) {
		BlockPosition position = new BlockPosition(block.getX(), block.getY(), block.getZ());
		CraftChunk craftChunk = (CraftChunk) block.getChunk();
		net.minecraft.world.level.chunk.Chunk nmsChunk = craftChunk.getHandle();
		// The cast throws ClassCastException unless data is this build's CraftBlockData.
		return setBlockState(position, nmsChunk, ((CraftBlockData) data).getState());
	}

	@Override
	public boolean clearBlock(Block block) {
		BlockPosition position = new BlockPosition(block.getX(), block.getY(), block.getZ());
		CraftChunk craftChunk = (CraftChunk) block.getChunk();
		net.minecraft.world.level.chunk.Chunk nmsChunk = craftChunk.getHandle();
		return setBlockState(position, nmsChunk, airState);
	}
	
	/**
	 * Passes false for both trailing flags; a non-null result from the chunk becomes true, and
	 * refreshBlock discards it.
	 */
	private boolean setBlockState(BlockPosition block, net.minecraft.world.level.chunk.Chunk nmsChunk, IBlockData blockData) {
		return nmsChunk.setBlockState(block, blockData, false, false) != null;
	}
}
