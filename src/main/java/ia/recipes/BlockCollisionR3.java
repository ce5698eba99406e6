/*
 * Answers block queries for one server version by converting an entity's bounding box, or two
 * given block positions, into an inclusive block range that is scanned cell by cell. The result
 * says whether a block from the search set was found, some other counted block was present, or
 * nothing was. matchEntityBounds and matchEntityInnerBounds shift the box 0.001 outward or inward
 * before conversion. They and matchBlocksInRegion all share checkBlocks. rayTraceBlock runs
 * separately and returns a hit position vector or null.
 */
package ia.recipes;

import java.util.HashSet;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPosition;
import net.minecraft.util.MathHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.RayTrace;
import net.minecraft.world.level.RayTrace.BlockCollisionOption;
import net.minecraft.world.level.World;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.IBlockData;
import net.minecraft.world.phys.AxisAlignedBB;
import net.minecraft.world.phys.MovingObjectPosition;
import net.minecraft.world.phys.MovingObjectPositionBlock;
import net.minecraft.world.phys.Vec3D;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_20_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R3.entity.CraftEntity;
import org.bukkit.util.Vector;

@NmsImplementation(type = BlockTracer.class, version = Version.v1_20_R3)
public class BlockCollisionR3 implements BlockTracer {

	public BlockCollisionR3() {
	}

	/**
	 * Iterates x outermost and z innermost with inclusive bounds, stopping with MATCHED_BLOCK at
	 * the first cell whose state's block is in searchBlocks. Cells whose state has i() true do not
	 * count, so ANOTHER_BLOCK means at least one other state was seen. NOTHING is returned for an
	 * empty range, a range with only skipped states, or when world.a(from, to) is false. Example:
	 * from (2,0,2) to (3,0,2) checks exactly 2 cells; a from value above its to value on any axis
	 * checks none.
	 */
	public BlockMatchResult checkBlocks(Entity e, BlockPosition from, BlockPosition to, HashSet searchBlocks) {
		boolean nothing = true;
		World world = e.dM();
		// A single mutable position is moved with d(x, y, z) for each cell, so the scan allocates
		// no position per cell.
		BlockPosition.MutableBlockPosition pos = new BlockPosition.MutableBlockPosition();

		if (world.a(from, to)) {

			for (int x = from.u(); x <= to.u(); x++) {
				for (int y = from.v(); y <= to.v(); y++) {
					for (int z = from.w(); z <= to.w(); z++) {
						pos.d(x, y, z);
						IBlockData blockState = world.a_(pos);

						if (!blockState.i()) {
							nothing = false;
							Block block = blockState.b();
							if (searchBlocks.contains(block)) {
								return BlockMatchResult.MATCHED_BLOCK;
							}
						}
					}
				}
			}
		}

		return nothing ? BlockMatchResult.NOTHING : BlockMatchResult.ANOTHER_BLOCK;
	}

	@Override
	public BlockMatchResult matchEntityBounds(org.bukkit.entity.Entity entity, HashSet searchBlocks) {
		Entity e = ((CraftEntity) entity).getHandle();

		AxisAlignedBB boundingBox = e.cH();
		// The box fields a, b and c build the lower corner and d, e and f the upper, each moved
		// 0.001 outward first: a lower 10.0 enters MathHelper.a as 9.999, an upper 11.0 as 11.001.
		BlockPosition from = new BlockPosition(MathHelper.a(boundingBox.a - 0.001),
				MathHelper.a(boundingBox.b - 0.001), MathHelper.a(boundingBox.c - 0.001));
		BlockPosition to = new BlockPosition(MathHelper.a(boundingBox.d + 0.001),
				MathHelper.a(boundingBox.e + 0.001), MathHelper.a(boundingBox.f + 0.001));

		return checkBlocks(e, from, to, searchBlocks);
	}

	@Override
	public BlockMatchResult matchEntityInnerBounds(org.bukkit.entity.Entity entity, HashSet searchBlocks) {
		Entity e = ((CraftEntity) entity).getHandle();

		AxisAlignedBB boundingBox = e.cH();
		// Here each side moves 0.001 inward, so a lower 10.0 enters as 10.001 and an upper 11.0 as
		// 10.999; should a converted lower coordinate exceed its upper one, checkBlocks scans
		// nothing and returns NOTHING.
		BlockPosition from = new BlockPosition(MathHelper.a(boundingBox.a + 0.001),
				MathHelper.a(boundingBox.b + 0.001), MathHelper.a(boundingBox.c + 0.001));
		BlockPosition to = new BlockPosition(MathHelper.a(boundingBox.d - 0.001),
				MathHelper.a(boundingBox.e - 0.001), MathHelper.a(boundingBox.f - 0.001));

		return checkBlocks(e, from, to, searchBlocks);
	}

	@Override
	public Vector rayTraceBlock(Location fromLocation, Location toLocation, boolean stopOnCollidor) {
		// Only fromLocation supplies the world; toLocation is used just for its coordinates.
		CraftWorld world = (CraftWorld) fromLocation.getWorld();

		// With stopOnCollidor true the trace uses BlockCollisionOption.a, otherwise b; fluids are
		// always handled with option c and the entity argument is null.
		MovingObjectPositionBlock objectPosition = world.getHandle()
				.a(new RayTrace(new Vec3D(fromLocation.getX(), fromLocation.getY(), fromLocation.getZ()),
						new Vec3D(toLocation.getX(), toLocation.getY(), toLocation.getZ()),
						stopOnCollidor ? BlockCollisionOption.a : BlockCollisionOption.b,
						RayTrace.FluidCollisionOption.c, (Entity) null));

		// If c() of the result equals EnumMovingObjectType.a the method returns null; otherwise it
		// builds a vector from the c, d and e components of e().
		if (objectPosition.c() == MovingObjectPosition.EnumMovingObjectType.a) {
			return null;
		}

		return new Vector(objectPosition.e().c, objectPosition.e().d, objectPosition.e().e);
	}

	@Override
	public BlockMatchResult matchBlocksInRegion(Object entityArg, Object fromArg, Object toArg,
			HashSet searchBlocks) {
		// Plain casts from Object: passing anything but an Entity and two BlockPositions throws
		// ClassCastException before scanning starts.
		Entity e = (Entity) entityArg;
		BlockPosition from = (BlockPosition) fromArg;
		BlockPosition to = (BlockPosition) toArg;

		return checkBlocks(e, from, to, searchBlocks);
	}

}
