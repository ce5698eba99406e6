package ia.recipes;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.util.MathHelper;
import net.minecraft.world.entity.EntityInsentient;
import net.minecraft.world.entity.ai.control.EntityAIBodyControl;

import org.bukkit.craftbukkit.v1_19_R1.entity.CraftMob;
import org.bukkit.entity.LivingEntity;

/**
 * Replaces a mob's body controller; the tick logic reads and writes the mob field, so it must be
 * set by attach before any tick.
 */
@NmsImplementation(type = BodyControl.class, version = Version.v1_19_R1)
public class MobBodyControl1_19R1 extends EntityAIBodyControl implements BodyControl {

    private float maxTurnSpeed;
    /**
     * Found by type through reflection when the instance is created; both fields are passed to the
     * injection helper.
     */
    Field mobField = ReflectionUtil.findFieldByType(EntityInsentient.class, EntityAIBodyControl.class);
    Field controlField = ReflectionUtil.findFieldByType(EntityAIBodyControl.class, EntityInsentient.class);
    private EntityInsentient mob;

    /**
     * Minimum yaw difference before body movement is triggered
     */
    private static final int angleThreshold = 15;
    /**
     * Ticks of stillness before body alignment
     */
    private static final int idleDelay = 10;
	/**
	 * Angle limit used when turning the body toward the mob's yaw while moving
	 */
    private static final int turnLimit = 10;

    /**
     * Counts consecutive still ticks; reset to zero by movement or by a head turn above the
     * threshold.
     */
    private int idleTicks;
    /**
     * Head yaw remembered at the last movement or large head turn; the threshold is measured
     * against this, not the previous tick.
     */
    private float lastHeadYaw;

    /**
     * Creates a new body control instance. Must call {@link #attach} to register to entity.
     *
     * @param maxTurnSpeed maximum degrees per tick body rotates
     */
    public MobBodyControl1_19R1(float maxTurnSpeed) {
        // The mob is null here and the turn speed is set; the mob is only supplied later by
        // attach.
        super(null);
        this.maxTurnSpeed = maxTurnSpeed;
    }

    /**
     * Creates a new body control instance. Must call {@link #attach} to register to entity.
     *
     * @param entityinsentient mob to control
     */
    public MobBodyControl1_19R1(EntityInsentient entityinsentient) {
        // This path leaves maxTurnSpeed at 0, so the head and body turns using it do not move the
        // yaw.
        super(entityinsentient);
    }

    /**
     * Injects this body control directly into the mob's body control
     *
     * @param entity entity to attach to
     *
     * @return true if attachment succeeded
     */
    @Override
    public boolean attach(LivingEntity entity) {
        if(!(entity instanceof CraftMob))
            return false;
        // Stored before injection so the first tick after injection has a mob to work on.
        mob = ((CraftMob) entity).getHandle();
        BodyControlHelper.injectBodyControl(entity, controlField, mobField, this, mob);
        return true;
    }
    /**
     * Injects a new default Minecraft body control into the mob
     *
     * @param entity	Entity to attach to
     *
     * @return			true if injection succeeded
     */
    @Override
    public boolean attachWrapper(LivingEntity entity) {
        if(!(entity instanceof CraftMob))
            return false;
        // Sets the mob field here too, although the injected controller is a plain new instance.
        mob = ((CraftMob) entity).getHandle();
        BodyControlHelper.injectBodyControl(entity, controlField, mobField, new EntityAIBodyControl(mob), mob);
        return true;
    }

    /**
     * Performs the main body control logic. Mimics Minecraft's logic for turning the body to follow the head.
     * While standing, the body only turns if the head yaw changed by more than {@link #angleThreshold} degrees.
     */
    public void a() {
        // Order matters: body turns first, then the head is pulled toward the new body yaw, then
        // that head yaw is recorded.
        if (hasMoved()) {

            // If the entity is moving, always update the body's rotation to match the mob's yaw
            mob.aX = a(mob.aX, mob.dq(), turnLimit);
            turnHeadTowardBody();
            lastHeadYaw = mob.aZ;
            idleTicks = 0;

        } else if (Math.abs(mob.aZ - lastHeadYaw) > angleThreshold) {

            // If the entity's head has moved, do some interpolation for a smooth rotation
            idleTicks = 0;
            lastHeadYaw = mob.aZ;
            turnBodyTowardHead();

        } else {

            // If nothing is moving, align the body after some idle time
            idleTicks++;

            // Strictly greater, so alignment starts on the 11th still tick.
            if (idleTicks > idleDelay) {
                alignBodyIdle();
            }

        }
    }

    /**
     * Interpolates the body's rotation towards the head's yaw
     */
    private void turnBodyTowardHead() {
        mob.aX = MathHelper.c(mob.aX, mob.aZ, maxTurnSpeed);
    }

    /**
     * Interpolates the head's rotation towards the body's yaw
     */
    private void turnHeadTowardBody() {
        mob.aZ = MathHelper.c(mob.aZ, mob.aX, maxTurnSpeed);
    }

    /**
     * Turns the body toward the head's angle if the mob hasn't turned in a while.
     */
    private void alignBodyIdle() {
        // Fraction of the fade-out: at 11 idle ticks it is 0.1, at 20 and after it is clamped to
        // 1, giving zero turn speed.
        float interpolationPercent = MathHelper.a((idleTicks - idleDelay) / 10.0F, 0.0F, 1.0F);
		float turnSpeed = this.mob.V() * (1.0F - interpolationPercent);
        this.mob.aX = MathHelper.c(this.mob.aX, this.mob.aZ, turnSpeed);
    }

    /**
     * Returns true if the entity has moved since last tick
     */
    private boolean hasMoved() {
        double movementChangeX = this.mob.df() - this.mob.t;
        double movementChangeZ = this.mob.dl() - this.mob.v;
        // Squared horizontal distance from the previous tick against a small threshold, which
        // skips a square root; vertical motion is ignored.
        return movementChangeX * movementChangeX + movementChangeZ * movementChangeZ > 2.5000003E-7F;
    }

}
