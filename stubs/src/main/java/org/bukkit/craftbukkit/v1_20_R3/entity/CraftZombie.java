// Stand-in for CraftBukkit v1_20_R3's CraftZombie.
package org.bukkit.craftbukkit.v1_20_R3.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Zombie;

public class CraftZombie extends CraftMob implements Zombie {
    public CraftZombie(UUID uuid, Location location) {
        super(EntityType.ZOMBIE, uuid, location, null);
    }
}
