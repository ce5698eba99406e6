// Stand-in for CraftBukkit v1_20_R3's CraftEntity: an entity's id, UUID, type, location and flags.
package org.bukkit.craftbukkit.v1_20_R3.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_20_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_20_R3.persistence.CraftPersistentDataContainer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Pose;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

/** The Minecraft entity behind it (getHandle) is whatever the creator passed, possibly none. */
public class CraftEntity implements Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final net.minecraft.world.entity.Entity handle;
    private final int id = NEXT_ID.getAndIncrement();
    private final UUID uuid;
    private final EntityType type;
    private Location location;
    private Vector velocity = new Vector();
    private boolean dead;
    private boolean onGround = true;
    private CraftEntity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private String customName;
    private boolean customNameVisible;
    private int fireTicks;
    private boolean visualFire;
    private boolean gravity = true;
    private boolean invulnerable;
    private boolean silent;
    private boolean persistent = true;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private final CraftPersistentDataContainer data = new CraftPersistentDataContainer();

    public CraftEntity(EntityType type, UUID uuid, Location location, net.minecraft.world.entity.Entity handle) {
        this.type = type;
        this.uuid = uuid;
        this.location = location.clone();
        this.handle = handle;
    }

    /** A new entity of the Bukkit interface type (or of the type's entity class) at the location. */
    public static CraftEntity create(Class<?> type, Location loc) {
        for (EntityType t : EntityType.values()) {
            if (type.isAssignableFrom(t.getEntityClass())) {
                UUID id = UUID.randomUUID();
                return switch (t) {
                    case ARMOR_STAND -> new CraftArmorStand(id, loc);
                    case ARROW -> new CraftArrow(id, loc);
                    case DROPPED_ITEM -> new CraftItem(id, loc);
                    case EXPERIENCE_ORB -> new CraftExperienceOrb(id, loc);
                    case FALLING_BLOCK -> new CraftFallingBlock(id, loc);
                    case FISHING_HOOK -> new CraftFishHook(id, loc);
                    case ITEM_FRAME -> new CraftItemFrame(id, loc);
                    case SLIME -> new CraftSlime(id, loc, null);
                    case ZOMBIE -> new CraftZombie(id, loc);
                    default -> throw new IllegalArgumentException("Cannot spawn " + t);
                };
            }
        }
        throw new IllegalArgumentException("No entity type for " + type.getName());
    }

    public net.minecraft.world.entity.Entity getHandle() {
        return handle;
    }

    protected double getHeight() {
        return 0.5;
    }

    @Override
    public int getEntityId() {
        return id;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    /** Moves the entity, into another world's list when the world changes. */
    @Override
    public boolean teleport(Location to) {
        // Succeeds for any target, even with passengers; the real server returns false for a dead
        // entity or one carrying passengers.
        if (to.getWorld() != location.getWorld() && !dead) {
            ((CraftWorld) location.getWorld()).removeEntity(this);
            ((CraftWorld) to.getWorld()).addEntity(this);
        }
        location = to.clone();
        return true;
    }

    @Override
    public void remove() {
        dead = true;
        leaveVehicle();
        eject();
        ((CraftWorld) location.getWorld()).removeEntity(this);
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public boolean isValid() {
        return !dead;
    }

    @Override
    public boolean isOnGround() {
        // Always true here, as nothing changes it; the real entity reports whether it stands on a
        // block.
        return onGround;
    }

    @Override
    public Vector getVelocity() {
        return velocity.clone();
    }

    @Override
    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    @Override
    public BoundingBox getBoundingBox() {
        // The box is guessed from getHeight, with half-width 0.25 under height 1 and 0.3
        // otherwise; e.g. a living entity at x 10, y 64 spans 9.7 to 10.3 and 64 to 65.8. The real
        // server uses the entity's own dimensions.
        double x = location.getX(), y = location.getY(), z = location.getZ(), w = getHeight() < 1 ? 0.25 : 0.3;
        return new BoundingBox(x - w, y, z - w, x + w, y + getHeight(), z + w);
    }

    @Override
    public Pose getPose() {
        // Always standing here; the real entity reports its current pose.
        return Pose.STANDING;
    }

    @Override
    public Entity getVehicle() {
        return vehicle;
    }

    @Override
    public boolean isInsideVehicle() {
        return vehicle != null;
    }

    @Override
    public boolean leaveVehicle() {
        return vehicle != null && vehicle.removePassenger(this);
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Entity e : getWorld().getEntities()) {
            Location l = e.getLocation();
            // Compares positions only, not bounding boxes as the real server does, so an entity
            // counts when each axis gap is within x, y and z.
            if (e != this && Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z) {
                near.add(e);
            }
        }
        return near;
    }

    @Override
    public List<Entity> getPassengers() {
        return new ArrayList<>(passengers);
    }

    @Override
    public boolean addPassenger(Entity passenger) {
        CraftEntity p = (CraftEntity) passenger;
        if (p == this || passengers.contains(p)) {
            return false;
        }
        p.leaveVehicle();
        p.vehicle = this;
        return passengers.add(p);
    }

    @Override
    public boolean removePassenger(Entity passenger) {
        if (!passengers.remove(passenger)) {
            return false;
        }
        ((CraftEntity) passenger).vehicle = null;
        return true;
    }

    @Override
    public boolean eject() {
        boolean had = !passengers.isEmpty();
        for (Entity p : getPassengers()) {
            removePassenger(p);
        }
        return had;
    }

    @Override
    public String getCustomName() {
        return customName;
    }

    @Override
    public void setCustomName(String name) {
        customName = name;
    }

    @Override
    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    @Override
    public int getFireTicks() {
        return fireTicks;
    }

    @Override
    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    @Override
    public void setVisualFire(boolean fire) {
        visualFire = fire;
    }

    @Override
    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    @Override
    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    @Override
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    @Override
    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    @Override
    public void setRotation(float yaw, float pitch) {
        location.setYaw(yaw);
        location.setPitch(pitch);
    }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> list = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        list.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        list.add(value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        return new ArrayList<>(metadata.getOrDefault(key, List.of()));
    }

    @Override
    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    @Override
    public void removeMetadata(String key, Plugin owner) {
        List<MetadataValue> list = metadata.get(key);
        if (list != null) {
            list.removeIf(v -> v.getOwningPlugin() == owner);
            if (list.isEmpty()) {
                metadata.remove(key);
            }
        }
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    /** Entities other than players get no messages. */
    @Override
    public void sendMessage(String message) {
    }

    @Override
    public String getName() {
        return customName != null ? customName : type.getName();
    }

    @Override
    public Server getServer() {
        return Bukkit.getServer();
    }

    @Override
    public boolean hasPermission(String name) {
        // Always false here since isOp is false; a real non-player entity still holds permissions
        // that default to true.
        return isOp();
    }

    @Override
    public boolean isPermissionSet(String name) {
        return false;
    }

    @Override
    public boolean isOp() {
        return false;
    }

    @Override
    public void setOp(boolean op) {
        throw new UnsupportedOperationException("Only players can be op");
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", type=" + type + "}";
    }
}
