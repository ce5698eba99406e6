// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.Vec3D (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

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
