/*
 * Routes slime size changes to a SlimeSizeAdapter that ServiceLocator chooses on first use; the
 * static setSize creates the shared instance lazily and delegates to it.
 */
package ia.recipes;

import org.bukkit.entity.Entity;

public final class SlimeSizeHandler {

	private final SlimeSizeAdapter adapter;
	private static SlimeSizeHandler instance;

	SlimeSizeHandler() {
		adapter = (SlimeSizeAdapter) ServiceLocator.getImplementation(SlimeSizeAdapter.class, true);
	}

	private static SlimeSizeHandler getInstance() {
		if (instance == null) {
			instance = new SlimeSizeHandler();
		}
		return instance;
	}

	public static void setSize(Entity entity, int size) {
		getInstance().adapter.setSize(entity, size);
	}
}
