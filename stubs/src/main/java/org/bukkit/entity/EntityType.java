// Stand-in for the Bukkit API's org.bukkit.entity.EntityType: the entity types this plug-in names.
package org.bukkit.entity;

import java.util.Locale;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public enum EntityType implements Keyed {
    ARMOR_STAND("armor_stand", ArmorStand.class),
    ARROW("arrow", Arrow.class),
    DROPPED_ITEM("item", Item.class),
    EXPERIENCE_ORB("experience_orb", ExperienceOrb.class),
    FALLING_BLOCK("falling_block", FallingBlock.class),
    FISHING_HOOK("fishing_bobber", FishHook.class),
    ITEM_FRAME("item_frame", ItemFrame.class),
    PLAYER("player", Player.class),
    SLIME("slime", Slime.class),
    ZOMBIE("zombie", Zombie.class);

    private final NamespacedKey key;
    private final Class<? extends Entity> entityClass;

    EntityType(String key, Class<? extends Entity> entityClass) {
        this.key = NamespacedKey.minecraft(key);
        this.entityClass = entityClass;
    }

    public Class<? extends Entity> getEntityClass() { return entityClass; }
    public String getName() { return key.getKey(); }

    @Override
    public NamespacedKey getKey() { return key; }

    /** The type of this key name ("zombie"), or null. */
    public static EntityType fromName(String name) {
        for (EntityType t : values()) {
            // A null name throws here, where Bukkit's fromName gives null.
            if (t.key.getKey().equals(name.toLowerCase(Locale.ROOT))) {
                return t;
            }
        }
        return null;
    }
}
