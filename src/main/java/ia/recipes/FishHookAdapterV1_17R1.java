/*
 * Sets a fishing hook's wait ticks on v1_17_R1. It unwraps the Bukkit hook to its server entity
 * and writes the tick count with setInt into the declared field as, which it reaches through
 * reflection.
 */
package ia.recipes;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.world.entity.projectile.EntityFishingHook;

import org.bukkit.craftbukkit.v1_17_R1.entity.CraftEntity;
import org.bukkit.entity.FishHook;

@NmsImplementation(type = FishHookAdapter.class, version = Version.v1_17_R1)
public class FishHookAdapterV1_17R1 implements FishHookAdapter {

	@Override
	public void setWaitTicks(FishHook hook, int ticks) {
		EntityFishingHook nms = (EntityFishingHook) ((CraftEntity) hook).getHandle();
		
		Field field = null;
		try {
			// The v1_18_R2 and v1_19_R1 classes look up this same field name.
			field = EntityFishingHook.class.getDeclaredField("as");
		} catch (NoSuchFieldException | SecurityException e) {
			e.printStackTrace();
		}
		field.setAccessible(true);
		try {
			field.setInt(nms, ticks);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			e.printStackTrace();
		}
		field.setAccessible(false);
	}

}
