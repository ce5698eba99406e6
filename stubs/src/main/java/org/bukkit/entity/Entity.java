// Stand-in for the Bukkit API's org.bukkit.entity.Entity: only the members this plug-in calls.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.Metadatable;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

public interface Entity extends Metadatable, CommandSender, PersistentDataHolder {
    /** The glowing outline; the stand-in server draws none. */
    default void setGlowing(boolean flag) {}
    int getEntityId();
    UUID getUniqueId();
    EntityType getType();
    Location getLocation();
    World getWorld();
    boolean teleport(Location location);
    void remove();
    boolean isDead();
    boolean isValid();
    boolean isOnGround();
    Vector getVelocity();
    void setVelocity(Vector velocity);
    BoundingBox getBoundingBox();
    Pose getPose();
    Entity getVehicle();
    List<Entity> getPassengers();

    List<Entity> getNearbyEntities(double x, double y, double z);
    boolean isInsideVehicle();
    boolean leaveVehicle();
    boolean addPassenger(Entity passenger);
    boolean removePassenger(Entity passenger);
    boolean eject();
    String getCustomName();
    void setCustomName(String name);
    void setCustomNameVisible(boolean visible);
    int getFireTicks();
    void setFireTicks(int ticks);
    void setVisualFire(boolean fire);
    void setGravity(boolean gravity);
    void setInvulnerable(boolean invulnerable);
    void setSilent(boolean silent);
    void setPersistent(boolean persistent);
    void setRotation(float yaw, float pitch);

    /** The horizontal direction the entity looks to. */
    default BlockFace getFacing() {
        int q = Math.floorMod(Math.round(getLocation().getYaw() / 90f), 4);
        return new BlockFace[] {BlockFace.SOUTH, BlockFace.WEST, BlockFace.NORTH, BlockFace.EAST}[q];
    }

    default Chunk getChunk() { return getLocation().getChunk(); }

    /** Replaces all passengers with this one. */
    default boolean setPassenger(Entity passenger) {
        eject();
        return addPassenger(passenger);
    }
}
