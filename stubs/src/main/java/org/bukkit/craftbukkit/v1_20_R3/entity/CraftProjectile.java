// Stand-in for CraftBukkit v1_20_R3's CraftProjectile: a projectile and who shot it.
package org.bukkit.craftbukkit.v1_20_R3.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Projectile;
import org.bukkit.projectiles.ProjectileSource;

public abstract class CraftProjectile extends CraftEntity implements Projectile {
    /**
     * The shooter is kept only here, not on a wrapped projectile.
     */
    private ProjectileSource shooter;

    protected CraftProjectile(EntityType type, UUID uuid, Location location) {
        super(type, uuid, location, null);
    }

    @Override
    public ProjectileSource getShooter() {
        return shooter;
    }

    @Override
    public void setShooter(ProjectileSource source) {
        shooter = source;
    }
}
