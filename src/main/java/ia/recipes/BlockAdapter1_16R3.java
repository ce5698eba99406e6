/*
 * Writes block states for a Bukkit Block directly into the server's internal chunk, bypassing
 * Block.setType. Every method converts the block's world coordinates to a BlockPosition, unwraps
 * the CraftChunk to its internal chunk, and calls setType with false for both trailing flags. The
 * boolean methods report true when setType returns non-null. refreshBlock treats chorus plants
 * specially.
 */
package ia.recipes;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.server.v1_16_R3.BlockPosition;
import net.minecraft.server.v1_16_R3.IBlockData;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_16_R3.CraftChunk;
import org.bukkit.craftbukkit.v1_16_R3.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_16_R3.util.CraftMagicNumbers;

/**
 * The annotation pairs this class with BlockAccess and Version.v1_16_R3, and the imports bind it
 * to that build.
 */
@NmsImplementation(type = BlockAccess.class, version = Version.v1_16_R3)
public class BlockAdapter1_16R3 implements BlockAccess {
	
	/**
	 * Resolved once at class load and reused by every clearBlock call.
	 */
	private final static IBlockData airState = CraftMagicNumbers.getBlock(Material.AIR).getBlockData();

	@Override
	public void refreshBlock(Block block) {
		BlockPosition position = new BlockPosition(block.getX(), block.getY(), block.getZ());
		CraftChunk craftChunk = (CraftChunk) block.getChunk();
		net.minecraft.server.v1_16_R3.Chunk nmsChunk = craftChunk.getHandle();
		
		if (block.getType() == Material.CHORUS_PLANT) {
			// Chorus plants are rewritten with all six faces connected, whatever their neighbours,
			// and this string is parsed again on every call.
			nmsChunk.setType(position, CraftBlockData.newData(block.getType(), "[down=true,east=true,north=true,south=true,up=true,west=true]").getState(), false, false);
		} else {
			// Any other type gets its Material's default state, so non-default properties are
			// reset; the result is ignored.
			nmsChunk.setType(position, CraftMagicNumbers.getBlock(block.getType()).getBlockData(), false, false);
		}
	}

	@Override
	public boolean setBlockType(Block block, Material type) {
		BlockPosition position = new BlockPosition(block.getX(), block.getY(), block.getZ());
		CraftChunk craftChunk = (CraftChunk) block.getChunk();
		net.minecraft.server.v1_16_R3.Chunk nmsChunk = craftChunk.getHandle();
		return nmsChunk.setType(position, CraftMagicNumbers.getBlock(type).getBlockData(), false, false) != null;
	}

	@Override
	public boolean setBlockData(Block block, BlockData data) {
		BlockPosition position = new BlockPosition(block.getX(), block.getY(), block.getZ());
		CraftChunk craftChunk = (CraftChunk) block.getChunk();
		net.minecraft.server.v1_16_R3.Chunk nmsChunk = craftChunk.getHandle();
		// Throws ClassCastException unless data is this build's CraftBlockData.
		return nmsChunk.setType(position, ((CraftBlockData) data).getState(), false, false) != null;
	}

	@Override
	public boolean clearBlock(Block block) {
		BlockPosition position = new BlockPosition(block.getX(), block.getY(), block.getZ());
		CraftChunk craftChunk = (CraftChunk) block.getChunk();
		net.minecraft.server.v1_16_R3.Chunk nmsChunk = craftChunk.getHandle();
		return nmsChunk.setType(position, airState, false, false) != null;
	}
}
