// Stand-in for the Bukkit API's org.bukkit.event.entity.EntityCombustByEntityEvent: only the members this plug-in calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityCombustByEntityEvent extends EntityCombustEvent {

    public EntityCombustByEntityEvent(Entity entity) {
        super(entity);
    }
}
