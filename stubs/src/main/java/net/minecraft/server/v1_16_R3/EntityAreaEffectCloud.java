// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.EntityAreaEffectCloud (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

public class EntityAreaEffectCloud extends Entity {
    private int duration;
    private int waitTime;
    private float radius;
    private int color;

    public EntityAreaEffectCloud(World world, double x, double y, double z) {
        this.world = world;
        this.position = new Vec3D(x, y, z);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    /**
     * Only stored; the server's cloud also writes it to synced entity data.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
