// Stand-in for the Bukkit API's org.bukkit.entity.LivingEntity: only the members this plug-in calls.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public interface LivingEntity extends Damageable, ProjectileSource {
    Location getEyeLocation();
    EntityEquipment getEquipment();
    void swingMainHand();
    void swingOffHand();
    boolean addPotionEffect(PotionEffect effect);
    boolean hasPotionEffect(PotionEffectType type);
    PotionEffect getPotionEffect(PotionEffectType type);
    void removePotionEffect(PotionEffectType type);
    Collection<PotionEffect> getActivePotionEffects();
    void setCollidable(boolean collidable);
    void setAI(boolean ai);
    void setCanPickupItems(boolean pickup);
    void setRemoveWhenFarAway(boolean remove);
    void setInvisible(boolean invisible);
    boolean isInvisible();
    boolean isGliding();
    boolean isSwimming();
    Player getKiller();
    EntityDamageEvent getLastDamageCause();

    /** The first non-air block in the line of sight within maxDistance blocks, or null. */
    default Block getTargetBlock(int maxDistance) {
        Location eye = getEyeLocation();
        // Samples the line of sight every 0.05 blocks (maxDistance 5 gives 101 samples), so a
        // block the line only clips between samples is missed; the real server visits every block
        // the line crosses.
        Vector step = eye.getDirection().multiply(0.05);
        for (int i = 0; i <= maxDistance * 20; i++) {
            Block b = eye.getBlock();
            if (!b.getType().isAir()) {
                return b;
            }
            eye.add(step);
        }
        return null;
    }
}
