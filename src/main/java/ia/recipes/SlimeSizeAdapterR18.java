/*
 * Sets a slime's size through ai().b, with the key taken from an EntitySlime field that
 * ReflectionUtil finds by its DataWatcherObject type.
 */
package ia.recipes;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.syncher.DataWatcherObject;
import net.minecraft.world.entity.monster.EntitySlime;

import org.bukkit.craftbukkit.v1_18_R2.entity.CraftSlime;
import org.bukkit.entity.Entity;

@NmsImplementation(type = SlimeSizeAdapter.class, version = Version.v1_18_R2)
public class SlimeSizeAdapterR18 implements SlimeSizeAdapter {

	/**
	 * Static cache shared by all instances; a failed lookup leaves it null, so the next call tries
	 * again.
	 */
	static Object slimeSizeField = null;

	@SuppressWarnings("unchecked")
	@Override
	public void setSize(Entity entity, int size) {
		if (slimeSizeField == null) {
			try {
				Field field = ReflectionUtil.findFieldByType(EntitySlime.class, DataWatcherObject.class);
				// A missing field becomes a NullPointerException so that the single catch below
				// logs it and returns without changing the size.
				if (field == null) {
					throw new NullPointerException();
				}
				slimeSizeField = ReflectionUtil.readField(field, null);
			} catch (Exception e) {
				Log.error("Error getting SIZE field of Slime entity.");
				e.printStackTrace();
				return;
			}
		}

		((CraftSlime) entity).getHandle().ai().b((DataWatcherObject<Integer>) slimeSizeField, size);
	}

}
