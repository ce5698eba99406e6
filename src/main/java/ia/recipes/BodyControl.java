package ia.recipes;

import org.bukkit.entity.LivingEntity;

/**
 * A mob body controller that can be injected into a living entity (MobBodyControl* per version).
 */
public interface BodyControl
{
    /**
     * Injects this controller into the mob. False if the entity is not a mob.
     */
    boolean attach(LivingEntity entity);

    /**
     * Injects a new default Minecraft body controller into the mob. False if the entity is not a mob.
     */
    boolean attachWrapper(LivingEntity entity);

    /**
     * The running version's controller turning the body by at most maxTurnSpeed degrees a tick,
     * or null where the version has none.
     */
    static BodyControl create(float maxTurnSpeed)
    {
        var constructor = ServiceLocator.findImplementationConstructor(BodyControl.class, true, float.class);
        try
        {
            return constructor == null ? null : constructor.newInstance(maxTurnSpeed);
        }
        catch (ReflectiveOperationException e)
        {
            Log.error("Failed to create body control", e);
            return null;
        }
    }

    /**
     * Wraps an angle in degrees to [-180, 180).
     */
    static float wrapDegrees(float degrees)
    {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }
}
