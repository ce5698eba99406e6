// Stand-in for Minecraft's net.minecraft.world.entity.Entity (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity;

import com.google.common.collect.ImmutableList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.network.syncher.DataWatcher;
import net.minecraft.network.syncher.DataWatcherObject;
import net.minecraft.server.level.PlayerChunkMap;
import net.minecraft.world.level.World;
import net.minecraft.world.phys.AxisAlignedBB;
import net.minecraft.world.phys.Vec3D;

public class Entity {
    private static final AtomicInteger ids = new AtomicInteger();
    private static final DataWatcherObject<Byte> FLAGS = new DataWatcherObject<>(0, null);
    private static final DataWatcherObject<Boolean> NAME_VISIBLE = new DataWatcherObject<>(3, null);
    private static final DataWatcherObject<Boolean> NO_GRAVITY = new DataWatcherObject<>(5, null);
    private final int id = ids.incrementAndGet();
    private final UUID uuid = UUID.randomUUID();
    private final EntityTypes<?> type;
    private final Vec3D position;
    private final DataWatcher data = new DataWatcher();
    private float xRot;
    private float yRot;
    public double u;
    public double w;
    public double t;
    public double v;
    public float aX;
    public float aZ;
    public float aV;
    public float aW;
    public float aU;
    public float aT;
    public PlayerChunkMap.EntityTracker tracker;
    public ImmutableList<Entity> at;
    public ImmutableList<Entity> au;
    public ImmutableList<Entity> r;

    public Entity() {
        this(null, 0, 0, 0);
    }
    /** An entity of that type at that position, with the synced entries every entity has. */
    protected Entity(EntityTypes<?> type, double x, double y, double z) {
        this.type = type;
        this.position = new Vec3D(x, y, z);
        data.define(FLAGS, (byte) 0);
        data.define(NAME_VISIBLE, false);
        data.define(NO_GRAVITY, false);
    }
    public int getId() {
        return id;
    }
    public UUID getUniqueID() {
        return uuid;
    }
    public float getXRot() {
        return xRot;
    }
    public float getYRot() {
        return yRot;
    }
    /**
     * Null here, though the server's entity returns its type, which only ai() gives here.
     */
    public EntityTypes<?> getEntityType() {
        return null;
    }
    /**
     * Null here, whereas the server's entity returns its motion vector, which starts at zero.
     */
    public Vec3D getMot() {
        return null;
    }
    public DataWatcher getDataWatcher() {
        return data;
    }
    /**
     * Null here; the server returns the current position, given here only by dk().
     */
    public Vec3D getPositionVector() {
        return null;
    }
    /**
     * Empty here; the server's entity sets flag bit 0x20, as j() does in this stub.
     */
    public void setInvisible(boolean invisible) {
    }
    /**
     * Empty here; the server writes the no-gravity entry, as e() does.
     */
    public void setNoGravity(boolean noGravity) {
    }
    /**
     * Empty here; the server writes the name-visible entry, as n() does.
     */
    public void setCustomNameVisible(boolean visible) {
    }
    public void setXRot(float pitch) {
        xRot = pitch;
    }
    public void setYRot(float yaw) {
        yRot = yaw;
    }
    public void r(float yaw) {
        yRot = yaw;
    }
    public void s(float pitch) {
        xRot = pitch;
    }
    /**
     * Always 0 here, as is locZ; the server's entity returns its coordinates.
     */
    public double locX() {
        return 0.0D;
    }
    public double locZ() {
        return 0.0D;
    }
    public EntityTypes<?> ae() {
        return null;
    }
    public int af() {
        return 0;
    }
    public int ah() {
        return 0;
    }
    public int aj() {
        return id;
    }
    public EntityTypes<?> ad() {
        return null;
    }
    public EntityTypes<?> ag() {
        return null;
    }
    public EntityTypes<?> ai() {
        return type;
    }
    public DataWatcher al() {
        return null;
    }
    public DataWatcher an() {
        return data;
    }
    public Vec3D cV() {
        return null;
    }
    public Vec3D cY() {
        return null;
    }
    public Vec3D dd() {
        return null;
    }
    public Vec3D de() {
        return null;
    }
    public Vec3D dg() {
        return null;
    }
    public Vec3D dk() {
        return position;
    }
    public UUID cm() {
        return null;
    }
    public UUID co() {
        return null;
    }
    public UUID cs() {
        return null;
    }
    public UUID ct() {
        return null;
    }
    public UUID cv() {
        return null;
    }
    public UUID cw() {
        return uuid;
    }
    public Vec3D do__2() {
        return null;
    }
    public float dn() {
        return 0.0F;
    }
    public float ds() {
        return 0.0F;
    }
    public float dq() {
        return 0.0F;
    }
    public float dx() {
        return 0.0F;
    }
    public float dv() {
        return 0.0F;
    }
    public float dy() {
        return 0.0F;
    }
    public float dw() {
        return 0.0F;
    }
    public float dA() {
        return 0.0F;
    }
    public float dD() {
        return 0.0F;
    }
    public float dB() {
        return 0.0F;
    }
    public float dE() {
        return xRot;
    }
    public float dC() {
        return yRot;
    }
    public Vec3D da() {
        return null;
    }
    public Vec3D dl() {
        return null;
    }
    public Vec3D dp() {
        return null;
    }
    public double dc() {
        return 0.0D;
    }
    public double df() {
        return 0.0D;
    }
    public double dr() {
        return 0.0D;
    }
    public double dt() {
        return 0.0D;
    }
    public double du() {
        return 0.0D;
    }
    public AxisAlignedBB cG() {
        return null;
    }
    public AxisAlignedBB cH() {
        return null;
    }
    public World dL() {
        return null;
    }
    public World dM() {
        return null;
    }
    public World dI() {
        return null;
    }
    public void e(boolean noGravity) {
        data.b(NO_GRAVITY, noGravity);
    }
    public void n(boolean customNameVisible) {
        data.b(NAME_VISIBLE, customNameVisible);
    }
    /** Invisibility is bit 0x20 of the flag byte (entry 0). */
    public void j(boolean invisible) {
        byte flags = data.a(FLAGS);
        data.b(FLAGS, (byte) (invisible ? flags | 0x20 : flags & ~0x20));
    }
}
