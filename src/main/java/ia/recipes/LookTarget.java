package ia.recipes;

import org.bukkit.entity.LivingEntity;

/**
 * A mob look controller that can be injected into a living entity (LookController* per version).
 */
public interface LookTarget
{
    /**
     * Injects this controller into the mob. False if the entity is not a mob.
     */
    boolean attach(LivingEntity entity);

    boolean canAttach(LivingEntity entity);
}
