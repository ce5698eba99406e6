// Stand-in for Minecraft's net.minecraft.core.Vector3f (Spigot names): only the members this plug-in calls.
package net.minecraft.core;

public class Vector3f {
    private final float x, y, z;
    public Vector3f(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
    public float getX() { return x; }
    public float getY() { return y; }
    public float getZ() { return z; }
    public float b() { return x; }
    public float c() { return y; }
    public float d() { return z; }
}
