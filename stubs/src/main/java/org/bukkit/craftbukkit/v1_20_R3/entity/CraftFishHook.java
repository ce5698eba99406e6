// Stand-in for CraftBukkit v1_20_R3's CraftFishHook.
package org.bukkit.craftbukkit.v1_20_R3.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.EntityType;

public class CraftFishHook extends CraftProjectile implements FishHook {
    public CraftFishHook(UUID uuid, Location location) {
        super(EntityType.FISHING_HOOK, uuid, location);
    }
}
