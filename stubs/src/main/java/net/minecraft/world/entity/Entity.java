// Stand-in for Minecraft's net.minecraft.world.entity.Entity (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity;

import com.google.common.collect.ImmutableList;
import java.util.UUID;
import net.minecraft.network.syncher.DataWatcher;
import net.minecraft.server.level.PlayerChunkMap;
import net.minecraft.world.level.World;
import net.minecraft.world.phys.AxisAlignedBB;
import net.minecraft.world.phys.Vec3D;

public class Entity {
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
    public int getId() {
        return 0;
    }
    public UUID getUniqueID() {
        return null;
    }
    public float getXRot() {
        return 0.0F;
    }
    public float getYRot() {
        return 0.0F;
    }
    public EntityTypes<?> getEntityType() {
        return null;
    }
    public Vec3D getMot() {
        return null;
    }
    public DataWatcher getDataWatcher() {
        return null;
    }
    public Vec3D getPositionVector() {
        return null;
    }
    public void setInvisible(boolean invisible) {
    }
    public void setNoGravity(boolean noGravity) {
    }
    public void setCustomNameVisible(boolean visible) {
    }
    public void setXRot(float pitch) {
    }
    public void setYRot(float yaw) {
    }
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
        return 0;
    }
    public EntityTypes<?> ad() {
        return null;
    }
    public EntityTypes<?> ag() {
        return null;
    }
    public EntityTypes<?> ai() {
        return null;
    }
    public DataWatcher al() {
        return null;
    }
    public DataWatcher an() {
        return null;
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
        return null;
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
        return null;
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
        return 0.0F;
    }
    public float dC() {
        return 0.0F;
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
    }
    public void n(boolean customNameVisible) {
    }
    public void j(boolean invisible) {
    }
}
