// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.Vec3D (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class Vec3D {
    public final double x;
    public final double y;
    public final double z;

    public Vec3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
