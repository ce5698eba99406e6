// Stand-in for the Bukkit API's org.bukkit.attribute.Attribute: the attributes this plug-in names.
package org.bukkit.attribute;

import java.util.Locale;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public enum Attribute implements Keyed {
    GENERIC_MAX_HEALTH, GENERIC_FOLLOW_RANGE, GENERIC_KNOCKBACK_RESISTANCE, GENERIC_MOVEMENT_SPEED,
    GENERIC_FLYING_SPEED, GENERIC_ATTACK_DAMAGE, GENERIC_ATTACK_KNOCKBACK, GENERIC_ATTACK_SPEED, GENERIC_ARMOR,
    GENERIC_ARMOR_TOUGHNESS, GENERIC_LUCK, ZOMBIE_SPAWN_REINFORCEMENTS, HORSE_JUMP_STRENGTH;

    /** generic.max_health and so on. */
    @Override
    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT).replaceFirst("_", "."));
    }
}
