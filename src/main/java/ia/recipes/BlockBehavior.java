/*
 * Declares the block operations custom blocks implement: placing with or without physics, placing
 * at a location, interaction and breaking.
 */
package ia.recipes;

import org.bukkit.Location;
import org.bukkit.block.Block;

public interface BlockBehavior {
    public boolean place(Block block, boolean applyPhysics);

    public boolean placeAt(Location location);

    public boolean tryPlace(Block block);

    public boolean onInteract(Block block);

    public boolean onBreak(Block block);

    public boolean placeChecked(Block block, boolean applyPhysics);
}
