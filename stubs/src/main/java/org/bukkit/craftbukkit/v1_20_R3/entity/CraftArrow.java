// Stand-in for CraftBukkit v1_20_R3's CraftArrow.
package org.bukkit.craftbukkit.v1_20_R3.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;

public class CraftArrow extends CraftProjectile implements Arrow {
    public CraftArrow(UUID uuid, Location location) {
        super(EntityType.ARROW, uuid, location);
    }
}
