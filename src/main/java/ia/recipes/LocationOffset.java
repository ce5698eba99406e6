package ia.recipes;

/**
 * An offset along each axis from a block location, as used by area actions.
 */
public class LocationOffset {
    public final float x, y, z;

    public LocationOffset(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
