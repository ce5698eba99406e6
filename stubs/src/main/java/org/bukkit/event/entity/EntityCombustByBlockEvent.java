// Stand-in for the Bukkit API's org.bukkit.event.entity.EntityCombustByBlockEvent: only the members this plug-in calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityCombustByBlockEvent extends EntityCombustEvent {

    public EntityCombustByBlockEvent(Entity entity) {
        super(entity);
    }
}
