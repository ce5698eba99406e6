/*
 * Implements BlockTracer against the 1.15 server internals and is registered through the
 * NmsImplementation annotation. Entity checks turn the entity's bounding box into an inclusive
 * block region, grown or shrunk slightly, and scan it with matchBlocksInRegion, which stops at the
 * first block found in the set. Ray traces run the world's own ray trace and return the
 * coordinates of the hit block, or null.
 */
package ia.recipes;

import java.util.HashSet;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.server.v1_15_R1.AxisAlignedBB;
import net.minecraft.server.v1_15_R1.BlockPosition;
import net.minecraft.server.v1_15_R1.IBlockData;
import net.minecraft.server.v1_15_R1.MovingObjectPositionBlock;
import net.minecraft.server.v1_15_R1.RayTrace;
import net.minecraft.server.v1_15_R1.Vec3D;
import net.minecraft.server.v1_15_R1.World;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_15_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftEntity;
import org.bukkit.util.Vector;

@NmsImplementation(type = BlockTracer.class, version = Version.v1_15_R1)
public class BlockTracerV1_15 implements BlockTracer {

    /**
     * Scans x, then y, then z, with both corners inclusive, so bp1 must be the minimum corner or
     * the loops run zero times. If the chunks across the region are not loaded, no cell is read
     * and the result is NOTHING.
     */
    public BlockMatchResult matchBlocksInRegion(net.minecraft.server.v1_15_R1.Entity entity, BlockPosition bp1, BlockPosition bp2, HashSet<?> blocks) {
        boolean nothing = true;
        World world = entity.world;
        BlockPosition.MutableBlockPosition mutableBlockPosition = new BlockPosition.MutableBlockPosition();
        if (world.areChunksLoadedBetween(bp1, bp2)) {
            for (int x = bp1.getX(); x <= bp2.getX(); x += 1) {
                for (int y = bp1.getY(); y <= bp2.getY(); y += 1) {
                    for (int z = bp1.getZ(); z <= bp2.getZ(); z += 1) {
                        mutableBlockPosition.d(x, y, z);
                        IBlockData iblockdata = world.getType(mutableBlockPosition);
                        if (!iblockdata.isAir()) {
                            nothing = false;
                            // The set is checked against the block type, not its state, so any
                            // state of a listed block matches.
                            if (blocks.contains(iblockdata.getBlock())) {
                                return BlockMatchResult.MATCHED_BLOCK;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when no listed block was found: the result is ANOTHER_BLOCK if any non-air
        // cell was seen.
        if (nothing) {
            return BlockMatchResult.NOTHING;
        } else {
            return BlockMatchResult.ANOTHER_BLOCK;
        }
    }

    @Override
    public BlockMatchResult matchEntityBounds(org.bukkit.entity.Entity entityB, HashSet<?> blocks) {
        net.minecraft.server.v1_15_R1.Entity entity = ((CraftEntity) entityB).getHandle();
        AxisAlignedBB entityBoundBox = entity.getBoundingBox();
        // Growing the box by 0.001 before flooring takes in blocks that only touch a face; for
        // example, feet at minY 64.0 give 63.999, which floors to 63 and includes the block
        // underneath.
        BlockPosition bp1 = new BlockPosition(entityBoundBox.minX - 0.001, entityBoundBox.minY - 0.001, entityBoundBox.minZ - 0.001);
        BlockPosition bp2 = new BlockPosition(entityBoundBox.maxX + 0.001, entityBoundBox.maxY + 0.001, entityBoundBox.maxZ + 0.001);
        return matchBlocksInRegion(entity, bp1, bp2, blocks);
    }

    @Override
    public BlockMatchResult matchEntityInnerBounds(org.bukkit.entity.Entity entityB, HashSet<?> blocks) {
        net.minecraft.server.v1_15_R1.Entity entity = ((CraftEntity) entityB).getHandle();
        AxisAlignedBB entityBoundBox = entity.getBoundingBox();
        // Shrinking by 0.001 leaves out blocks that only touch a face; for example, maxX 5.0
        // becomes 4.999, which floors to 4, so block column 5 is skipped.
        BlockPosition bp1 = new BlockPosition(entityBoundBox.minX + 0.001, entityBoundBox.minY + 0.001, entityBoundBox.minZ + 0.001);
        BlockPosition bp2 = new BlockPosition(entityBoundBox.maxX - 0.001, entityBoundBox.maxY - 0.001, entityBoundBox.maxZ - 0.001);
        return matchBlocksInRegion(entity, bp1, bp2, blocks);
    }

    @Override
    public Vector rayTraceBlock(Location start, Location end, boolean block) {
        // When block is true, collision shapes are used; when false, outline shapes are used.
        // Fluids of any kind also stop the ray.
        MovingObjectPositionBlock hitBlock = ((CraftWorld) start.getWorld()).getHandle().rayTrace(new RayTrace(
                new Vec3D(start.getX(), start.getY(), start.getZ()),
                new Vec3D(end.getX(), end.getY(), end.getZ()),
                block ? RayTrace.BlockCollisionOption.COLLIDER : RayTrace.BlockCollisionOption.OUTLINE,
                RayTrace.FluidCollisionOption.ANY, null
        ));
        if (hitBlock.getType() == net.minecraft.server.v1_15_R1.MovingObjectPosition.EnumMovingObjectType.MISS) {
            return null;
        }
        // Gives the hit block's integer coordinates, not the exact impact point.
        return new Vector(hitBlock.getPos().getX(), hitBlock.getPos().getY(), hitBlock.getPos().getZ());
    }

    @Override
    public BlockMatchResult matchBlocksInRegion(Object eo, Object bp1o, Object bp2o, HashSet<?> blocks) {
        return matchBlocksInRegion((net.minecraft.server.v1_15_R1.Entity) eo, (BlockPosition) bp1o, (BlockPosition) bp2o, blocks);
    }
}
