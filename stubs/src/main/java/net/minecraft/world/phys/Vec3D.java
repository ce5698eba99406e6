// Stand-in for Minecraft's net.minecraft.world.phys.Vec3D (Spigot names): only the members this plug-in calls.
package net.minecraft.world.phys;

public class Vec3D {
    public double b;
    public double c;
    public double d;
    public double e;
    public Vec3D(double x, double y, double z) { this.c = x; this.d = y; this.e = z; }
}
