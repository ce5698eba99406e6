// Stand-in for the Bukkit API's org.bukkit.event.entity.EntityDamageByEntityEvent: only the members this plug-in calls.
package org.bukkit.event.entity;

import java.util.Map;

import org.bukkit.entity.Entity;

/** Also built from a map of damage modifiers to amounts: the damage is their sum. */
public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager, Entity entity, DamageCause cause, double damage) {
        super(entity, cause, damage);
        this.damager = damager;
    }

    public EntityDamageByEntityEvent(Entity damager, Entity entity, DamageCause cause, Map<?, Double>
            modifiers, Map<?, ?> modifierFunctions) {
        this(damager, entity, cause, modifiers.values().stream().mapToDouble(Double::doubleValue).sum());
    }

    public Entity getDamager() {
        return damager;
    }
}
