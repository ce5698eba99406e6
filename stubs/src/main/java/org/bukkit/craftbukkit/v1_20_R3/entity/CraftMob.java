// Stand-in for CraftBukkit v1_20_R3's CraftMob: a living entity with a target.
package org.bukkit.craftbukkit.v1_20_R3.entity;

import java.util.UUID;

import net.minecraft.world.entity.EntityInsentient;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;

public class CraftMob extends CraftLivingEntity implements Mob {
    private LivingEntity target;
    private boolean aware = true;

    public CraftMob(EntityType type, UUID uuid, Location location, EntityInsentient handle) {
        super(type, uuid, location, handle);
    }

    @Override
    public EntityInsentient getHandle() {
        return (EntityInsentient) super.getHandle();
    }

    @Override
    public LivingEntity getTarget() {
        return target;
    }

    @Override
    public void setTarget(LivingEntity target) {
        // Only stored here; the real mob's AI acts on its target.
        this.target = target;
    }

    @Override
    public void setAware(boolean aware) {
        this.aware = aware;
    }
}
