package ia.recipes;

import org.bukkit.util.Vector;

/**
 * Three values read from a model file: a position, Euler angles in degrees or a scale.
 */
public class EulerAngles
{
    public final float x, y, z;

    public EulerAngles(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector toVector()
    {
        return new Vector(x, y, z);
    }

    public boolean isZero()
    {
        return x == 0 && y == 0 && z == 0;
    }

    public double distanceTo(EulerAngles o)
    {
        return Math.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z));
    }

    /**
     * Angle in radians between the two values taken as vectors.
     */
    public double angleTo(EulerAngles o)
    {
        return Math.acos((x * o.x + y * o.y + z * o.z) / Math.sqrt((x * x + y * y + z * z) * (o.x * o.x + o.y * o.y + o.z * o.z)));
    }
}
