/*
 * Sets a fishing hook's wait ticks on v1_15_R1. It unwraps the Bukkit hook to its server entity
 * and writes the tick count with setInt into the declared field aq, which it reaches through
 * reflection.
 */
package ia.recipes;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.server.v1_15_R1.EntityFishingHook;

import org.bukkit.craftbukkit.v1_15_R1.entity.CraftEntity;
import org.bukkit.entity.FishHook;

@NmsImplementation(type = FishHookAdapter.class, version = Version.v1_15_R1)
public class FishHookAdapterV1_15R1 implements FishHookAdapter {

	@Override
	public void setWaitTicks(FishHook hook, int ticks) {
		EntityFishingHook nms = (EntityFishingHook) ((CraftEntity) hook).getHandle();

		Field field = null;
		try {
			// The field name belongs to this build; the v1_16_R3 class looks up ai instead.
			field = EntityFishingHook.class.getDeclaredField("aq");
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
