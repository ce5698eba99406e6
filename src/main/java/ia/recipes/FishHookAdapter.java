/*
 * Contract for setting a fishing hook's wait ticks, implemented per server build.
 */
package ia.recipes;

import org.bukkit.entity.FishHook;

public interface FishHookAdapter {

	public void setWaitTicks(FishHook hook, int ticks);
	
}
