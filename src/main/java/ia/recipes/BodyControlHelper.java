package ia.recipes;

import java.lang.reflect.Field;

import org.bukkit.entity.LivingEntity;

/**
 * Swaps a controller (body or look control) of a mob by reflection.
 */
public class BodyControlHelper
{
    /**
     * Links the controller to the mob through controllerMobField and puts it into the mob's
     * mobControllerField.
     */
    public static void injectBodyControl(LivingEntity entity, Field controllerMobField, Field mobControllerField, Object controller, Object mob)
    {
        ReflectionUtil.writeField(controllerMobField, controller, mob);
        ReflectionUtil.writeField(mobControllerField, mob, controller);
    }
}
