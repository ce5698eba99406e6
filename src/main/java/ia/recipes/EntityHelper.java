package ia.recipes;

import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

/**
 * Entity helpers for members the API has only on some entity types or server versions.
 */
public final class EntityHelper {
    /**
     * The item a thrown projectile carries (snowball, egg, potion, trident...), read through the
     * entity's getItem() where its API has one; null for projectiles without an item.
     */
    public static ItemStack getItemStack(Entity entity) {
        try {
            Object item = entity.getClass().getMethod("getItem").invoke(entity);
            return item instanceof ItemStack ? (ItemStack) item : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
