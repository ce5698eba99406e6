// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.Vector3f (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class Vector3f {
    private final float x;
    private final float y;
    private final float z;

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }
}
