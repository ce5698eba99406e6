/*
 * Something played at a world location, such as a sound or particle.
 */
package ia.recipes;

import org.bukkit.Location;

public abstract class LocationEffect
{
    public abstract void playAt(Location location);
}
