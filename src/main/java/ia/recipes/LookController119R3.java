/*
 * Turns a mob's head toward a stored target point by standing in for its look controller. Entity,
 * vector and coordinate overloads of a(...) all end in the five-argument form, which records x, y
 * and z in e, f and g and sets the step fields b, c and d. The no-argument a() aims pitch and yaw
 * with computePitch and computeYaw and moves each within its step. attach routes the controller to
 * a CraftMob handle through BodyControlHelper, and getEyeY supplies the heights used.
 */
package ia.recipes;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.util.MathHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityInsentient;
import net.minecraft.world.entity.ai.control.ControllerLook;
import net.minecraft.world.phys.Vec3D;

import org.bukkit.craftbukkit.v1_19_R3.entity.CraftMob;
import org.bukkit.entity.LivingEntity;

@NmsImplementation(type = ControllerLook.class, version = Version.v1_19_R3)
public class LookController119R3 extends ControllerLook implements LookTarget {

    private double heightOffset;
    private float yawSpeed;
    private float pitchSpeed;
    /**
     * Both fields are looked up by declared type, not by name, and attach passes both to
     * BodyControlHelper.
     */
    Field mobLookControllerField = ReflectionUtil.findFieldByType(EntityInsentient.class, ControllerLook.class);
    Field controllerMobField = ReflectionUtil.findFieldByType(ControllerLook.class, EntityInsentient.class);

    public LookController119R3(double heightOffset, float yawSpeed, float pitchSpeed) {
        // Passes null as the mob; attach later gives BodyControlHelper the handle.
        super(null);
        this.heightOffset = heightOffset;
        this.yawSpeed = yawSpeed;
        this.pitchSpeed = pitchSpeed;
    }

    public LookController119R3(EntityInsentient mob) {
        super(mob);
    }

    @Override
    public boolean attach(LivingEntity mob) {
        // Only a CraftMob exposes the EntityInsentient handle, so any other LivingEntity returns
        // false and nothing is changed.
        if (mob instanceof CraftMob) {
            EntityInsentient entity = ((CraftMob) mob).getHandle();
            BodyControlHelper.injectBodyControl(mob, controllerMobField, mobLookControllerField, this, entity);
            return true;
        }
        return false;
    }

    @Override
    public boolean canAttach(LivingEntity mob) {
        return false;
    }

    public void a(Vec3D position) {
        a(position.c, position.d, position.e);
    }

    public void a(Entity target) {
        a(target.dl(), getEyeY(target), target.dr());
    }

    public void a(Entity target, float deltaYaw, float deltaPitch) {
        a(target.dl(), getEyeY(target), target.dr(), deltaYaw, deltaPitch);
    }

    public void a(double x, double y, double z) {
        a(x, y, z, a.X(), a.V());
    }

    // the speed arguments are ignored; fixed values are used instead
    public void a(double x, double y, double z, float deltaYaw, float deltaPitch) {
        e = x;
        f = y;
        g = z;
        // a() passes b to approachAngle as the yaw step and c as the pitch step, and c also bounds
        // which pitch results are accepted.
        b = 15.0F;
        c = yawSpeed;
        d = 3;
    }

    public void a() {
        float newPitchAngle = approachAngle(a.dy(), computePitch(), c);
        // A pitch beyond -c to c is discarded, not clamped: with yawSpeed 40, 30 is applied but 55
        // leaves the pitch unchanged.
        if (newPitchAngle >= -c && newPitchAngle <= c) {
            a.e(newPitchAngle);
        }
        Float yaw = computeYaw();
        if (yaw != null) {
            a.aV = approachAngle(a.aV, yaw, b);
        }
    }

    protected void rotateHead() {
        if (!a.G().l()) {
            a.aV = MathHelper.c(a.aV, a.aT, b);
        }
    }

    protected float approachAngle(float angle1, float angle2, float maxIncrement) {
        // Returns angle1 plus the MathHelper.c value for the two angles, passed through
        // MathHelper.a with -maxIncrement and maxIncrement.
        float clamp = MathHelper.a(MathHelper.c(angle1, angle2), -maxIncrement, maxIncrement);
        return angle1 + clamp;
    }

    protected float computePitch() {
        double d0 = e - a.dl();
        double d1 = f - getEyeY(a);
        double d2 = g - a.dr();
        double d3 = Math.sqrt(d0 * d0 + d2 * d2);
        // A target within about 0.00001 of the eye on both axes yields pitch 0 and avoids an angle
        // taken from near-zero differences.
        if (!(Math.abs(d1) > 9.999999747378752E-6D) && !(Math.abs(d3) > 9.999999747378752E-6D)) {
            return 0.0F;
        }
        return (float) -(MathHelper.d(d1, d3) * 57.2957763671875D);
    }

    protected Float computeYaw() {
        double d0 = e - a.dl();
        double d2 = g - a.dr();
        if (!(Math.abs(d2) > 9.999999747378752E-6D) && !(Math.abs(d0) > 9.999999747378752E-6D)) {
            return null;
        }
        // Returns null when the target is straight above or below, so a() leaves aV alone;
        // otherwise it returns the scaled MathHelper.d value minus 90.
        return (float) (MathHelper.d(d2, d0) * 57.2957763671875D) - 90.0F;
    }

    // a height offset of -999 disables the offset
    private double getEyeY(Entity entity) {
        if (heightOffset == -999.0) {
            return entity.dp();
        } else {
            // Example: a heightOffset of 1.5 with de().d at 64.0 gives 65.5.
            return entity.de().d + heightOffset;
        }
    }
}
