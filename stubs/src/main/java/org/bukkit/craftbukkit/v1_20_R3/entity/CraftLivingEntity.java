// Stand-in for CraftBukkit v1_20_R3's CraftLivingEntity: health, equipment, potion effects and flags.
package org.bukkit.craftbukkit.v1_20_R3.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_20_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R3.inventory.CraftEntityEquipment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class CraftLivingEntity extends CraftEntity implements LivingEntity {
    private double health = 20;
    private final EntityEquipment equipment = new CraftEntityEquipment();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private boolean collidable = true;
    private boolean ai = true;
    private boolean canPickupItems;
    private boolean removeWhenFarAway = true;
    private boolean invisible;
    private boolean gliding;
    private boolean swimming;
    private Player killer;
    private EntityDamageEvent lastDamageCause;

    public CraftLivingEntity(EntityType type, UUID uuid, Location location, net.minecraft.world.entity.Entity handle) {
        super(type, uuid, location, handle);
    }

    @Override
    protected double getHeight() {
        return 1.8;
    }

    /** Set by the host when it deals damage. */
    public void setLastDamage(EntityDamageEvent cause, Player killer) {
        this.lastDamageCause = cause;
        this.killer = killer;
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    @Override
    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    @Override
    public void damage(double amount) {
        setHealth(health - amount);
    }

    @Override
    public void damage(double amount, Entity source) {
        // The source is ignored, no damage event fires and armor is not counted, unlike the real
        // method.
        damage(amount);
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public double getMaxHealth() {
        // Fixed at 20 here; the real value comes from the max health attribute.
        return 20;
    }

    @Override
    public void setHealth(double health) {
        // Out-of-range values are clamped, e.g. 25 gives 20 and -3 gives 0, where the real method
        // throws IllegalArgumentException.
        this.health = Math.max(0, Math.min(20, health));
    }

    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, getHeight() * 0.85, 0);
    }

    @Override
    public EntityEquipment getEquipment() {
        return equipment;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    @Override
    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    @Override
    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }

    @Override
    public void setAI(boolean ai) {
        this.ai = ai;
    }

    @Override
    public void setCanPickupItems(boolean pickup) {
        canPickupItems = pickup;
    }

    @Override
    public void setRemoveWhenFarAway(boolean remove) {
        removeWhenFarAway = remove;
    }

    @Override
    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    @Override
    public boolean isInvisible() {
        return invisible;
    }

    /**
     * Gliding and swimming stay false here, as nothing sets them; the real entity reports its
     * current state.
     */
    @Override
    public boolean isGliding() {
        return gliding;
    }

    @Override
    public boolean isSwimming() {
        return swimming;
    }

    /** Spawns the projectile at the eye, flying where this entity looks, with this as its shooter. */
    @Override
    public void swingMainHand() {
    }

    /**
     * Neither swing method shows anything here; the real entity shows the arm swing to nearby
     * players.
     */
    @Override
    public void swingOffHand() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Projectile> T launchProjectile(Class<? extends T> type) {
        Location eye = getEyeLocation();
        CraftProjectile p = (CraftProjectile) CraftEntity.create(type, eye);
        p.setShooter(this);
        p.setVelocity(eye.getDirection());
        ((CraftWorld) eye.getWorld()).addEntity(p);
        return (T) p;
    }
}
