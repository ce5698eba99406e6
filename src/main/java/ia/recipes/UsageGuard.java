package ia.recipes;

import org.bukkit.entity.LivingEntity;

/**
 * Whether an entity may use a custom item: an item with a permission needs it.
 */
public final class UsageGuard {

    private static final UsageGuard instance = new UsageGuard();

    public static UsageGuard getInstance() {
        return instance;
    }

    public boolean canUse(LivingEntity entity, CustomItem item) {
        return !item.hasPermission() || entity.hasPermission(item.getPermission());
    }
}
