/*
 * Contract for setting a slime entity's size on one server version.
 */
package ia.recipes;

import org.bukkit.entity.Entity;

public interface SlimeSizeAdapter {

	public void setSize(Entity entity, int size);
}
