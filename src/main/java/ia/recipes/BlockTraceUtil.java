/*
 * Static entry points for block ray tracing and entity-overlap checks, all delegating to one
 * BlockTracer taken from ServiceLocator when the first call creates the instance. Traces along a
 * look direction are turned into start-to-end traces before they are delegated.
 */
package ia.recipes;

import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public final class BlockTraceUtil {

    /**
     * Created lazily on the first static call, and the tracer lookup happens only then.
     */
    private static BlockTraceUtil instance;

    private final BlockTracer tracer;

    BlockTraceUtil() {
        tracer = (BlockTracer) ServiceLocator.getImplementation(BlockTracer.class);
    }

    private static BlockTraceUtil getInstance() {
        if (instance == null) {
            instance = new BlockTraceUtil();
        }
        return instance;
    }

    public static Vector rayTraceBlock(Location start, Location end) {
        // The default mode passes block = true, which selects collision shapes in the tracer
        // implementations.
        return rayTraceBlockMode(start, end, true);
    }

    public static Vector rayTraceBlockMode(final Location start, final Location end, boolean block) {
        return getInstance().tracer.rayTraceBlock(start, end, block);
    }

    public static Vector rayTraceAlongDirection(Location start, final double max) {
        return rayTraceAlongDirectionMode(start, max, true);
    }

    public static Vector rayTraceAlongDirectionMode(Location start, final double max, boolean block) {
        // Cloning keeps the caller's Location from being moved; for example, start (0, 64, 0)
        // facing +X with max 5 gives end (5, 64, 0).
        Location end = start.clone();
        Vector direction = start.getDirection().normalize();
        end.add(direction.multiply(max));
        return rayTraceBlockMode(start, end, block);
    }

    // NOTHING if only air is touched, MATCHED_BLOCK if a block of the set is touched, ANOTHER_BLOCK otherwise
    public static BlockMatchResult matchEntityBlocks(org.bukkit.entity.Entity entity, HashSet<?> blocks) {
        return getInstance().tracer.matchEntityBounds(entity, blocks);
    }

}
