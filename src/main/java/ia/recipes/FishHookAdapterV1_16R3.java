/*
 * Sets a fishing hook's wait ticks on v1_16_R3. It unwraps the Bukkit hook to its server entity
 * and writes the tick count with setInt into the declared field ai, which it reaches through
 * reflection.
 */
package ia.recipes;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.server.v1_16_R3.EntityFishingHook;

import org.bukkit.craftbukkit.v1_16_R3.entity.CraftEntity;
import org.bukkit.entity.FishHook;

@NmsImplementation(type = FishHookAdapter.class, version = Version.v1_16_R3)
public class FishHookAdapterV1_16R3 implements FishHookAdapter {

	@Override
	public void setWaitTicks(FishHook hook, int ticks) {
		EntityFishingHook nms = (EntityFishingHook) ((CraftEntity) hook).getHandle();
		
		Field field = null;
		try {
			field = EntityFishingHook.class.getDeclaredField("ai");
		} catch (NoSuchFieldException | SecurityException e) {
			e.printStackTrace();
		}
		field.setAccessible(true);
		try {
			field.setInt(nms, ticks);
		} catch (IllegalArgumentException | IllegalAccessException e) {
			e.printStackTrace();
		}
		// Access is switched off again once the write has been tried.
		field.setAccessible(false);
	}

}
