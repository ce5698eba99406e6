// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.World (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.bukkit.block.BlockState;

/** Block, chunk and tick access need a live server; the queries return null or false. */
public class World implements GeneratorAccess {
    public final Random random = new Random();
    public WorldData worldData;
    public boolean captureBlockStates;
    public boolean captureTreeGeneration;
    public final Map<BlockPosition, BlockState> capturedBlockStates = new LinkedHashMap<>();

    /** Chunk loading needs a live server: no chunk is loaded here. */
    public boolean areChunksLoadedBetween(BlockPosition from, BlockPosition to) {
        return false;
    }

    public IBlockData getType(BlockPosition position) {
        return null;
    }

    /** Ray tracing needs live collision shapes. */
    public MovingObjectPositionBlock rayTrace(RayTrace rayTrace) {
        return null;
    }

    public TileEntity getTileEntity(BlockPosition position) {
        return null;
    }

    public Fluid getFluid(BlockPosition position) {
        return null;
    }

    @Override
    public TickList<Block> getBlockTickList() {
        return null;
    }
}
