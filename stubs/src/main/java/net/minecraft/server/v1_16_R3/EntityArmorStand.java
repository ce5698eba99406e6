// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.EntityArmorStand (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

public class EntityArmorStand extends Entity {
    public Vector3f headPose = new Vector3f(0, 0, 0);
    private boolean basePlate = true;
    private boolean marker;
    private float headRotation;
    private float bodyYaw;

    public EntityArmorStand(World world, double x, double y, double z) {
        this.world = world;
        this.position = new Vec3D(x, y, z);
    }

    public void setHeadPose(Vector3f headPose) {
        this.headPose = headPose;
    }

    public void setBasePlate(boolean basePlate) {
        this.basePlate = basePlate;
    }

    /**
     * Only stored; the server's stand keeps it as a bit in a synced flag byte.
     */
    public void setMarker(boolean marker) {
        this.marker = marker;
    }

    public void setHeadRotation(float headRotation) {
        this.headRotation = headRotation;
    }

    /** Sets the body yaw. */
    public void n(float bodyYaw) {
        this.bodyYaw = bodyYaw;
    }
}
