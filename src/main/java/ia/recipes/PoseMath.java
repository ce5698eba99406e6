package ia.recipes;

/**
 * Rotations of model part positions.
 */
public class PoseMath
{
    /**
     * Rotates the absolute position in place around the pivot: first by pitch around the X axis,
     * then by yaw around the Y axis (radians, Minecraft's yaw direction).
     */
    public static void rotateAround(double[] pos, double cx, double cy, double cz, double pitch, double yaw)
    {
        double x = pos[0] - cx, y = pos[1] - cy, z = pos[2] - cz;
        double sin = Math.sin(pitch), cos = Math.cos(pitch);
        double y1 = y * cos - z * sin;
        z = y * sin + z * cos;
        sin = Math.sin(yaw);
        cos = Math.cos(yaw);
        pos[0] = cx + x * cos - z * sin;
        pos[1] = cy + y1;
        pos[2] = cz + x * sin + z * cos;
    }
}
