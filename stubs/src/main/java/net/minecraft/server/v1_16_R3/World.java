// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.World (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.block.BlockState;

/** Block and chunk access need a live server; the queries return null or false. */
public class World {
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
}
