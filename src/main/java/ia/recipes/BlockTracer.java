/*
 * Version-specific contract for block scans and ray traces. matchBlocksInRegion takes plain
 * Objects so that callers outside a version package can pass that version's entity and block
 * positions.
 */
package ia.recipes;

import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public interface BlockTracer {

    BlockMatchResult matchBlocksInRegion(Object eo, Object bp1o, Object bp2o, HashSet<?> blocks);

    BlockMatchResult matchEntityBounds(org.bukkit.entity.Entity entity, HashSet<?> blocks);

    BlockMatchResult matchEntityInnerBounds(org.bukkit.entity.Entity entity, HashSet<?> blocks);

    Vector rayTraceBlock(Location start, Location end, boolean block);

}
