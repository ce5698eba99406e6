package ia.recipes;

/**
 * A mutable x, y, z position, as held and sent for a client-side entity.
 */
public class Coordinates {
    public double x, y, z;

    public Coordinates(double x, double y, double z) {
        set(x, y, z);
    }

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Coordinates copy() {
        return new Coordinates(x, y, z);
    }
}
