// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.Vector3f (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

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
