/*
 * A subclass of the platform entity-on-entity damage event, which EventUtils.isCustomDamageEvent
 * reports as custom. Both constructors pass their arguments straight through.
 */
package ia.recipes;

import java.util.Map;

import org.bukkit.entity.Entity;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

public class SimEntityDamageEvent extends EntityDamageByEntityEvent
{
    public SimEntityDamageEvent(Entity damager, Entity damagee, DamageCause damagecause, double damage)
    {
        super(damager, damagee, damagecause, damage);
    }


    public SimEntityDamageEvent(Entity damager, Entity damagee, DamageCause cause, Map modifiers, Map modifierFunctions) {
        super(damager, damagee, cause, modifiers, modifierFunctions);
    }
}
