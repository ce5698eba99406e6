/*
 * Sets a slime's size by writing to its data watcher, using a key read reflectively from the
 * static field bU of EntitySlime.
 */
package ia.recipes;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.syncher.DataWatcherObject;
import net.minecraft.world.entity.monster.EntitySlime;

import org.apache.commons.lang.reflect.FieldUtils;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftSlime;
import org.bukkit.entity.Entity;

@NmsImplementation(type = SlimeSizeAdapter.class, version = Version.v1_17_R1)
public class SlimeSizeAdapterR17 implements SlimeSizeAdapter {

	/**
	 * Static, so it is shared by all instances; while it stays null, each call retries the lookup.
	 */
	static Object slimeSizeField = null;

	@SuppressWarnings("unchecked")
	@Override
	public void setSize(Entity entity, int size) {
		if (slimeSizeField == null) {
			try {
				// forceAccess true lets the read reach a non-public field; on
				// IllegalAccessException the error is logged and the size is left unchanged.
				slimeSizeField = FieldUtils.readStaticField(EntitySlime.class, "bU", true);
			} catch (IllegalAccessException e) {
				Log.error("Error getting SIZE field of Slime entity.");
				e.printStackTrace();
				return;
			}
		}

		((CraftSlime) entity).getHandle().getDataWatcher().set((DataWatcherObject<Integer>) slimeSizeField, size);
	}

}
