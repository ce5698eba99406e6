/*
 * Registers the v1_19_R3 FishHookAdapter; setWaitTicks throws a RuntimeException on every call and
 * leaves the hook unchanged.
 */
package ia.recipes;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.bukkit.entity.FishHook;

@NmsImplementation(type = FishHookAdapter.class, version = Version.v1_19_R3)
public class FishHookAdapterV1_19R3 implements FishHookAdapter {

	@Override
	public void setWaitTicks(FishHook hook, int ticks) {
		throw new RuntimeException("Not implemented");
	}

}
