package ia.recipes;

import org.bukkit.entity.EntityType;

/**
 * Entity type tests that hold on every supported version (glow item frames exist from 1.17).
 */
public class EntityTypeUtil
{
    public static boolean isItemFrame(EntityType type)
    {
        return type == EntityType.ITEM_FRAME || type.name().equals("GLOW_ITEM_FRAME");
    }
}
