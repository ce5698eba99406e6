package ia.recipes;

import java.util.Arrays;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPosition;
import net.minecraft.server.level.WorldServer;
import net.minecraft.tags.TagsBlock;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.IBlockData;
import net.minecraft.world.level.chunk.Chunk;

import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.TreeType;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_20_R1.CraftWorld;

@NmsImplementation(type = TreeGenerator.class, version = Version.v1_20_R1)
public class TreeGenerator120R1 implements TreeGenerator {

	/**
	 * One RandomSource per instance, shared by all generateTree calls on it.
	 */
	RandomSource random = RandomSource.a();
	/**
	 * Fourteen Blocks constants that may not lie under the tree, compared with List.contains
	 * against the block of the state beneath.
	 */
	List excludedBlocks = Arrays.asList(Blocks.bt,Blocks.bu,Blocks.bv,Blocks.ff,Blocks.fg,Blocks.iD,Blocks.iE,Blocks.iF,Blocks.iG,Blocks.iH,Blocks.iI,Blocks.rF,Blocks.kC,Blocks.bw);
	
	public boolean generateOnServer(Location location, WorldServer world, TreeType type, boolean checkBelowBlock) {
		throw new RuntimeException("Not implemented!");
	}

	@Override
	public boolean generateTree(Location location, TreeType type, BlockSetter setter, boolean checkBelowBlock) {
	    CraftWorld wor = (CraftWorld)location.getWorld();
	    WorldServer world = wor.getHandle();
	    // Shifting right by 4 yields chunk coordinates: block 37 is chunk 2, block -1 is chunk -1.
	    Chunk chunk = world.d(location.getBlockX()>>4, location.getBlockZ()>>4);
	    // With checkBelowBlock the Y comes from BlockChecks.surfaceHeight on WORLD_SURFACE;
	    // otherwise the location's block Y is kept.
	    BlockPosition pos = new BlockPosition(location.getBlockX(), checkBelowBlock ? BlockChecks.surfaceHeight(location.getChunk(), location.getBlockX()>>4, location.getBlockZ()>>4, HeightMap.WORLD_SURFACE) : location.getBlockY(), location.getBlockZ());
	    if (chunk.a_(pos).k()) return false;
	    BlockPosition posi = new BlockPosition(pos.u(), pos.v() - 1, pos.w());
	    // Read before the checks so the same value serves both the rejection tests and the restore
	    // at the end.
	    IBlockData originalState = chunk.a_(posi);
	    // Any one of the five tests returning true ends the call with false before the world is
	    // changed.
	    if (originalState.k()||originalState.i()||originalState.a(TagsBlock.t)||originalState.a(TagsBlock.O)||excludedBlocks.contains(originalState.b())) {
	        return false;
	    }
	    // Temporarily swap the block below so the tree can grow, capture the placed blocks, then restore it
	    chunk.setBlockState(posi, Blocks.i.n(), false, false);
	    // Capture starts before generateTree so the blocks it places are gathered in
	    // capturedBlockStates.
	    world.captureTreeGeneration=true;
	    world.captureBlockStates=true;
	    boolean success = wor.generateTree(world, world.getMinecraftWorld().k().g(), pos, random, type);
	    world.captureBlockStates=false;
	    world.captureTreeGeneration=false;
	    if (success) {
	        for (BlockState block : world.capturedBlockStates.values()) {
	            setter.setBlockData(block.getBlock(), block.getBlockData());
	        }
	    }
	    // Emptied in both outcomes, as the map lives on the world and would feed leftovers into
	    // the next capture.
	    world.capturedBlockStates.clear();
	    chunk.setBlockState(posi, originalState, false, false);
    	return success;
	}
	
	@Override
	public boolean generateTree(Location location, Object world, TreeType type, boolean checkBelowBlock) {
	    return generateOnServer(location, (WorldServer)world, type, checkBelowBlock);
	}
	
}
