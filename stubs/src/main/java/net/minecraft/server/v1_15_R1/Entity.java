// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.Entity (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Entity {
    private static final AtomicInteger nextId = new AtomicInteger();
    private final int id = nextId.incrementAndGet();
    private final DataWatcher dataWatcher = new DataWatcher();
    public World world;
    public int ticksLived;
    public final List<Entity> passengers = new ArrayList<>();
    protected Vec3D position = new Vec3D(0, 0, 0);
    private boolean noGravity;
    private boolean customNameVisible;
    private boolean invisible;
    private int flags;

    public int getId() {
        return id;
    }

    public DataWatcher getDataWatcher() {
        return dataWatcher;
    }

    public Vec3D getPositionVector() {
        return position;
    }

    /** Needs the entity's size in a live world. */
    public AxisAlignedBB getBoundingBox() {
        return null;
    }

    /** Height at which passengers sit; needs the entity's size in a live world. */
    public double aS() {
        return 0;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setFlag(int flag, boolean value) {
        flags = value ? flags | 1 << flag : flags & ~(1 << flag);
    }
}
