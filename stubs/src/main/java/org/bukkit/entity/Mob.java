// Stand-in for the Bukkit API's org.bukkit.entity.Mob: an entity with AI.
package org.bukkit.entity;

public interface Mob extends LivingEntity {
    LivingEntity getTarget();
    void setTarget(LivingEntity target);
    void setAware(boolean aware);
}
