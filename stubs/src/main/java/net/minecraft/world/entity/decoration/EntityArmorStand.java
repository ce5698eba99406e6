// Stand-in for Minecraft's net.minecraft.world.entity.decoration.EntityArmorStand (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.Vector3f;
import net.minecraft.network.syncher.DataWatcherObject;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySize;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.AttributeBase;
import net.minecraft.world.entity.ai.attributes.AttributeMapBase;
import net.minecraft.world.entity.ai.attributes.AttributeModifiable;
import net.minecraft.world.level.World;

public class EntityArmorStand extends Entity {
    private static final EntityTypes<EntityArmorStand> TYPE = new EntityTypes<>(new EntitySize(0.5F, 1.975F));
    public static DataWatcherObject<Vector3f> bK;
    public static DataWatcherObject<Vector3f> bC;
    /** The pose entries of 1.20.4: head, left arm, right arm, left leg. */
    public static DataWatcherObject<Vector3f> bD = new DataWatcherObject<>(16, null);
    public static DataWatcherObject<Vector3f> bF = new DataWatcherObject<>(18, null);
    public static DataWatcherObject<Vector3f> bG = new DataWatcherObject<>(19, null);
    public static DataWatcherObject<Vector3f> bH = new DataWatcherObject<>(20, null);
    public Vector3f cg;
    public Vector3f cb;
    public Vector3f cc;
    public EntityArmorStand(World world, double x, double y, double z) {
        super(TYPE, x, y, z);
        // Only these four poses are defined, with the game's defaults; the real stand also defines
        // body and right leg.
        an().define(bD, new Vector3f(0.0F, 0.0F, 0.0F));
        an().define(bF, new Vector3f(-10.0F, 0.0F, -10.0F));
        an().define(bG, new Vector3f(-15.0F, 0.0F, 10.0F));
        an().define(bH, new Vector3f(-1.0F, 0.0F, -1.0F));
    }
    public void setBasePlate(boolean basePlate) {
    }
    public void setMarker(boolean marker) {
    }
    /**
     * setHeadPose and setRightArmPose ignore the pose here, while the real stand stores it.
     */
    public void setHeadPose(Vector3f pose) {
    }
    public void setRightArmPose(Vector3f pose) {
    }
    /**
     * Null here, where the real stand returns its attribute map.
     */
    public AttributeMapBase getAttributeMap() {
        return null;
    }
    public AttributeModifiable getAttributeInstance(AttributeBase attribute) {
        return null;
    }
    public AttributeModifiable a(AttributeBase attribute) {
        return null;
    }
    public AttributeMapBase eq() {
        return null;
    }
    public AttributeMapBase ex() {
        return null;
    }
    public AttributeMapBase eD() {
        return null;
    }
    public AttributeMapBase eI() {
        return null;
    }
    public AttributeMapBase eM() {
        return null;
    }
    public AttributeMapBase eQ() {
        return null;
    }
    public AttributeMapBase eR() {
        return null;
    }
    /** Sets the head pose. */
    public void a(Vector3f pose) {
        an().b(bD, pose);
    }
    /** Sets the right arm pose. */
    public void d(Vector3f pose) {
        an().b(bG, pose);
    }
    public void s(boolean flag) {
    }
    public void t(boolean flag) {
    }
    public void u(boolean flag) {
    }
    public void o(float yaw) {
    }
    public void p(float yaw) {
    }
    public void q(float yaw) {
    }
    public void e(float yaw) {
    }
    public void f(float yaw) {
    }
    public void a_(float yaw) {
    }
    public void b_(float yaw) {
    }
}
