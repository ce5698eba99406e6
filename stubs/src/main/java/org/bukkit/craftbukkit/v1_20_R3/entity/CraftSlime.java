// Stand-in for CraftBukkit v1_20_R3's CraftSlime: a mob with a size.
package org.bukkit.craftbukkit.v1_20_R3.entity;

import java.util.UUID;

import net.minecraft.world.entity.monster.EntitySlime;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Slime;

public class CraftSlime extends CraftMob implements Slime {
    private int size = 1;

    public CraftSlime(UUID uuid, Location location, EntitySlime handle) {
        super(EntityType.SLIME, uuid, location, handle);
    }

    @Override
    public EntitySlime getHandle() {
        return (EntitySlime) super.getHandle();
    }

    @Override
    protected double getHeight() {
        return 0.52 * size;
    }

    @Override
    public int getSize() {
        return size;
    }

    /**
     * Only the field changes here, while CraftBukkit resizes the slime it wraps.
     */
    @Override
    public void setSize(int size) {
        this.size = size;
    }
}
