package ia.recipes;

import java.util.Random;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPosition;
import net.minecraft.server.level.WorldServer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.IBlockData;
import net.minecraft.world.level.chunk.Chunk;
import net.minecraft.world.level.material.Material;

import org.bukkit.HeightMap;
import org.bukkit.Location;
import org.bukkit.TreeType;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_18_R2.CraftWorld;

@NmsImplementation(type = TreeGenerator.class, version = Version.v1_18_R2)
public class TreeGenerator118R2 implements TreeGenerator {

	/**
	 * Shared by all calls on this instance, so each tree draws the next values from one sequence.
	 */
	Random random = new Random();
	
	public boolean generateOnServer(Location location, WorldServer world, TreeType type, boolean checkBelowBlock) {
		throw new RuntimeException("Not implemented!");
	}
	
	@Override
	public boolean generateTree(Location location, TreeType type, BlockSetter setter, boolean checkBelowBlock) {
	    CraftWorld wor = (CraftWorld)location.getWorld();
	    WorldServer world = wor.getHandle();
	    // The arguments are chunk coordinates: block x 37 becomes 2 and -1 becomes -1, because the
	    // shift rounds toward negative infinity.
	    Chunk chunk = world.d(location.getBlockX()>>4, location.getBlockZ()>>4);
	    // checkBelowBlock takes Y from BlockChecks.surfaceHeight on WORLD_SURFACE; without it the
	    // location's block Y is used.
	    BlockPosition pos = new BlockPosition(location.getBlockX(), checkBelowBlock ? BlockChecks.surfaceHeight(location.getChunk(), location.getBlockX()>>4, location.getBlockZ()>>4, HeightMap.WORLD_SURFACE) : location.getBlockY(), location.getBlockZ());
	    if (chunk.a_(pos).c().a()) return false;
	    // posi lies one below pos on the second component, for example 64 becomes 63.
	    BlockPosition posi = new BlockPosition(pos.u(), pos.v() - 1, pos.w());
	    Material mat = chunk.a_(posi).c();
	    // Any of these nine Material constants under the tree ends the call with false while
	    // nothing has been changed yet.
	    if (mat==Material.F||mat==Material.a||mat==Material.z||mat==Material.j||mat==Material.l||mat==Material.e||mat==Material.g||mat==Material.i||mat==Material.Q) {
	        return false;
	    }

	    // Temporarily swap the block below so the tree can grow, capture the placed blocks, then restore it
	    IBlockData originalState = chunk.a_(posi);
	    chunk.setBlockState(posi, Blocks.i.n(), false, false);
	    // Set before generateTree so its placements end up in capturedBlockStates for the loop
	    // below.
	    world.captureTreeGeneration=true;
	    world.captureBlockStates=true;
	    boolean success = wor.generateTree(world, world.getMinecraftWorld().k().g(), pos, random, type);
	    world.captureBlockStates=false;
	    world.captureTreeGeneration=false;
	    // When generation fails the setter receives nothing, yet clearing and restoring still
	    // follow.
	    if (success) {
	        for (BlockState block : world.capturedBlockStates.values()) {
	            setter.setBlockData(block.getBlock(), block.getBlockData());
	        }
	    }
	    // The map belongs to the world, so it is emptied whatever the outcome to keep these states
	    // out of the next capture.
	    world.capturedBlockStates.clear();
	    chunk.setBlockState(posi, originalState, false, false);
    	return success;
	}
	
	@Override
	public boolean generateTree(Location location, Object world, TreeType type, boolean checkBelowBlock) {
	    return generateOnServer(location, (WorldServer)world, type, checkBelowBlock);
	}
	
}
