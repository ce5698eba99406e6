/*
 * Answers block queries for one server version: it turns an entity's bounding box, or a
 * caller-supplied pair of block positions, into an inclusive block range and scans every cell. It
 * reports whether a block from the search set was found, some other counted block was seen, or
 * nothing was. matchEntityBounds and matchEntityInnerBounds push the box 0.001 outward or inward
 * before converting it. They and matchBlocksInRegion all funnel into checkBlocks. rayTraceBlock
 * stands apart: it asks the world for a hit along a segment and returns a position vector or null.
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
import org.bukkit.craftbukkit.v1_20_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R2.entity.CraftEntity;
import org.bukkit.util.Vector;

@NmsImplementation(type = BlockTracer.class, version = Version.v1_20_R2)
public class BlockCollisionR2 implements BlockTracer {

	public BlockCollisionR2() {
	}

	/**
	 * Walks x, then y, then z, every bound inclusive, and returns MATCHED_BLOCK at the first cell
	 * whose state's block is in searchBlocks. States for which i() is true are skipped and leave
	 * nothing set, so ANOTHER_BLOCK means some other state was seen. NOTHING covers an empty
	 * range, a range of skipped states, or world.a(from, to) being false. Example: from (0,0,0) to
	 * (1,1,1) visits 8 cells, while any from coordinate above its to counterpart visits none.
	 */
	public BlockMatchResult checkBlocks(Entity e, BlockPosition from, BlockPosition to, HashSet searchBlocks) {
		boolean nothing = true;
		World world = e.dL();
		// One mutable position is reset with d(x, y, z) for every cell instead of allocating a new
		// position per cell.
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

		AxisAlignedBB boundingBox = e.cG();
		// Fields a, b and c feed the lower corner and d, e and f the upper; each is pushed 0.001
		// outward before MathHelper.a, so a lower 5.0 is passed as 4.999 and an upper 6.0 as
		// 6.001.
		BlockPosition from = new BlockPosition(MathHelper.a(boundingBox.a - 0.001),
				MathHelper.a(boundingBox.b - 0.001), MathHelper.a(boundingBox.c - 0.001));
		BlockPosition to = new BlockPosition(MathHelper.a(boundingBox.d + 0.001),
				MathHelper.a(boundingBox.e + 0.001), MathHelper.a(boundingBox.f + 0.001));

		return checkBlocks(e, from, to, searchBlocks);
	}

	@Override
	public BlockMatchResult matchEntityInnerBounds(org.bukkit.entity.Entity entity, HashSet searchBlocks) {
		Entity e = ((CraftEntity) entity).getHandle();

		AxisAlignedBB boundingBox = e.cG();
		// Each side is pulled 0.001 inward instead, so a lower 5.0 becomes 5.001 and an upper 6.0
		// becomes 5.999; if a converted lower coordinate ends above its upper one, checkBlocks
		// visits nothing and returns NOTHING.
		BlockPosition from = new BlockPosition(MathHelper.a(boundingBox.a + 0.001),
				MathHelper.a(boundingBox.b + 0.001), MathHelper.a(boundingBox.c + 0.001));
		BlockPosition to = new BlockPosition(MathHelper.a(boundingBox.d - 0.001),
				MathHelper.a(boundingBox.e - 0.001), MathHelper.a(boundingBox.f - 0.001));

		return checkBlocks(e, from, to, searchBlocks);
	}

	@Override
	public Vector rayTraceBlock(Location fromLocation, Location toLocation, boolean stopOnCollidor) {
		// The world comes from fromLocation alone; toLocation contributes only its coordinates.
		CraftWorld world = (CraftWorld) fromLocation.getWorld();

		// stopOnCollidor picks BlockCollisionOption.a when true and b otherwise; the fluid option
		// is fixed at c and no entity is passed.
		MovingObjectPositionBlock objectPosition = world.getHandle()
				.a(new RayTrace(new Vec3D(fromLocation.getX(), fromLocation.getY(), fromLocation.getZ()),
						new Vec3D(toLocation.getX(), toLocation.getY(), toLocation.getZ()),
						stopOnCollidor ? BlockCollisionOption.a : BlockCollisionOption.b,
						RayTrace.FluidCollisionOption.c, (Entity) null));

		// A result whose c() equals EnumMovingObjectType.a gives null; any other result is turned
		// into a vector from the c, d and e components of e().
		if (objectPosition.c() == MovingObjectPosition.EnumMovingObjectType.a) {
			return null;
		}

		return new Vector(objectPosition.e().c, objectPosition.e().d, objectPosition.e().e);
	}

	@Override
	public BlockMatchResult matchBlocksInRegion(Object entityArg, Object fromArg, Object toArg,
			HashSet searchBlocks) {
		// The arguments arrive as Object and are cast directly, so anything but an Entity and two
		// BlockPositions throws ClassCastException before any scan.
		Entity e = (Entity) entityArg;
		BlockPosition from = (BlockPosition) fromArg;
		BlockPosition to = (BlockPosition) toArg;

		return checkBlocks(e, from, to, searchBlocks);
	}

}
