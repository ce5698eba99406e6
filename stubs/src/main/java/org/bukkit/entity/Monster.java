// Stand-in for the Bukkit API's org.bukkit.entity.Monster: a hostile mob.
package org.bukkit.entity;

public interface Monster extends Mob {
}
