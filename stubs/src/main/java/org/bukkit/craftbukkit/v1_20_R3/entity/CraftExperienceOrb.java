// Stand-in for CraftBukkit v1_20_R3's CraftExperienceOrb: an orb's experience value.
package org.bukkit.craftbukkit.v1_20_R3.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;

public class CraftExperienceOrb extends CraftEntity implements ExperienceOrb {
    /**
     * Held only here, while CraftBukkit stores the value on the orb it wraps.
     */
    private int experience;

    public CraftExperienceOrb(UUID uuid, Location location) {
        super(EntityType.EXPERIENCE_ORB, uuid, location, null);
    }

    @Override
    public int getExperience() {
        return experience;
    }

    @Override
    public void setExperience(int value) {
        experience = value;
    }
}
