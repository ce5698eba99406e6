/*
 * On servers flagged as 1.17 or later, spawns item frames centred on every block of a given
 * material within a sphere near the player. Each frame id goes into a list, and a task after
 * delayTicks destroys them for each player near the original location. It fails when no frame was
 * spawned or the version flag is false.
 */
package ia.recipes;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class ItemFrameSpawnAction extends ItemAction{
	public final Vector offset;
	public final Material material;
	public final int delayTicks;

	/**
	 * x, y and z are half-extents of the search box; x is also the sphere radius.
	 */
	public ItemFrameSpawnAction(Material material, int x, int y, int z, int delayTicks) {
		this.material = material;
		this.delayTicks = delayTicks;
		this.offset = new Vector(x, y, z);
	}

	@Override
	public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
		if(ChatVersionFlags.isAtLeast117) {
			Location location = player.getLocation();
			int minX = location.getBlockX();
			int minY = location.getBlockY();
			int minZ = location.getBlockZ();
			List<Integer> fakeFrames = new ArrayList<>();

			outer:
			for(double x = minX - offset.getX(); x <= minX + offset.getX(); x++) {
				for(double z = minZ - offset.getZ(); z <= minZ + offset.getZ(); z++) {
					// The y bound is exclusive, unlike x and z.
					for(double y = minY - offset.getY(); y < minY + offset.getY(); y++) {
						// Only offset x serves as the radius, and the test is strict. With offset
						// x 3, a point 2 east and 2 north has 8 < 9 and counts, while one 3 east
						// has 9 and does not.
						if(((minX - x) *(minX - x)) + ((minZ - z) * (minZ - z)) + ((minY - y) * (minY - y)) < offset.getX() * offset.getX()) {
							// The checked block is two above the loop y. For a player at y 64 with
							// offset y 2, the loop y values 62 and 63 check blocks 64 and 65.
							Location loc = new Location(location.getWorld(), x, y + 2, z);
							if(loc.getBlock().getType() == material) {
								// Cloned before the +0.5 shifts, which centre the frame on the
								// block in x and z.
								loc = loc.clone();
								loc.setX(loc.getX() + 0.5);
								loc.setZ(loc.getZ() + 0.5);
								// The check runs before adding, so at most 101 frames are spawned.
								if(fakeFrames.size() > 100)
									break outer;
								fakeFrames.add(ItemFrameUtil.getInstance().spawnFrame(loc));
							}
						}
					}
				}
			}

			if(fakeFrames.size() > 0) {
				// Players near the saved location when the task runs get every stored frame id
				// destroyed.
				Scheduler.runLater(() -> {
					for(Integer id : fakeFrames)
						for (Player p : BlockUtil.getNearbyPlayers(location))
							ItemFrameUtil.getInstance().destroyEntities(p, new int[]{id});
				}, delayTicks);
				return ActionResult.success();
			}
		}
		return ActionResult.fail();
	}
}
