package ia.recipes;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Damages every entity of the given groups within radius blocks of the player; with no groups
 * every living entity counts.
 */
public class DamageNearEntitiesAction extends ItemAction {
    public final float damage;
    public final int radius;
    public final List<EntityGroup> groups;

    public DamageNearEntitiesAction(float damage, int radius, List<EntityGroup> groups) {
        this.damage = damage;
        this.radius = radius;
        this.groups = groups;
    }

    @Override
    public ActionResult handle(Event event, CustomItem item, ItemStack slot, Player player) {
        // Succeeds when at least one entity took the damage.
        boolean any = false;
        for (Entity entity : player.getNearbyEntities(radius, radius, radius)) {
            if (groups.isEmpty() || groups.stream().anyMatch(g -> g.matches(entity)))
                any |= DamageEntityAction.damage(player, entity, damage).result == ResultType.SUCCESS;
        }
        return any ? ActionResult.success() : ActionResult.fail();
    }
}
