// Stand-in for the Bukkit API's org.bukkit.projectiles.ProjectileSource: what can launch projectiles.
package org.bukkit.projectiles;

import org.bukkit.entity.Projectile;

public interface ProjectileSource {
    <T extends Projectile> T launchProjectile(Class<? extends T> type);
}
