/*
 * Writes block states for a Bukkit Block straight into the server's internal chunk instead of
 * going through Block.setType. Each public method takes the same path: build a BlockPosition from
 * the block's world coordinates, unwrap the CraftChunk to its internal chunk, then call setType
 * with a chosen state and false for both trailing flags. The boolean methods return true whenever
 * setType gives back a non-null result.
 */
package ia.recipes;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.server.v1_15_R1.BlockPosition;
import net.minecraft.server.v1_15_R1.IBlockData;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_15_R1.CraftChunk;
import org.bukkit.craftbukkit.v1_15_R1.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_15_R1.util.CraftMagicNumbers;

/**
 * The annotation pairs this class with BlockAccess and Version.v1_15_R1, and its imports compile
 * only against that build's classes.
 */
@NmsImplementation(type = BlockAccess.class, version = Version.v1_15_R1)
public class BlockAdapter1_15R1 implements BlockAccess {
	
	/**
	 * Resolved once when the class loads and shared by every clearBlock call.
	 */
	private final static IBlockData airState = CraftMagicNumbers.getBlock(Material.AIR).getBlockData();

	@Override
	public void refreshBlock(Block block) {
		BlockPosition position = new BlockPosition(block.getX(), block.getY(), block.getZ());
		// The cast throws ClassCastException if the chunk is not this build's CraftChunk.
		CraftChunk craftChunk = (CraftChunk) block.getChunk();
		net.minecraft.server.v1_15_R1.Chunk nmsChunk = craftChunk.getHandle();
		// Rewrites the block with its Material's default state, so properties such as facing
		// revert to defaults; the setType result is discarded.
		nmsChunk.setType(position, CraftMagicNumbers.getBlock(block.getType()).getBlockData(), false, false);
	}

	@Override
	public boolean setBlockType(Block block, Material type) {
		BlockPosition position = new BlockPosition(block.getX(), block.getY(), block.getZ());
		CraftChunk craftChunk = (CraftChunk) block.getChunk();
		net.minecraft.server.v1_15_R1.Chunk nmsChunk = craftChunk.getHandle();
		return nmsChunk.setType(position, CraftMagicNumbers.getBlock(type).getBlockData(), false, false) != null;
	}

	@Override
	public boolean setBlockData(Block block, BlockData data) {
		BlockPosition position = new BlockPosition(block.getX(), block.getY(), block.getZ());
		CraftChunk craftChunk = (CraftChunk) block.getChunk();
		net.minecraft.server.v1_15_R1.Chunk nmsChunk = craftChunk.getHandle();
		// data must be a CraftBlockData from this build, or the cast throws.
		return nmsChunk.setType(position, ((CraftBlockData) data).getState(), false, false) != null;
	}

	@Override
	public boolean clearBlock(Block block) {
		BlockPosition position = new BlockPosition(block.getX(), block.getY(), block.getZ());
		CraftChunk craftChunk = (CraftChunk) block.getChunk();
		net.minecraft.server.v1_15_R1.Chunk nmsChunk = craftChunk.getHandle();
		return nmsChunk.setType(position, airState, false, false) != null;
	}
}
