package ia.recipes;

import com.comphenix.protocol.events.PacketContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public abstract class ShadowEntity {
    public static final double SHADOW_OFFSET_Y = 0.35;

    static Constructor shadowConstructor;
    private static boolean constructionFailed = false;

    protected PacketContainer cachedTeleportPacket;
    protected Coordinates position;

    /**
     * Creates a new ShadowEntity instance at the specified location using the
     * constructor of the implementation for the running server version. If the
     * construction process fails or if the necessary constructor is unavailable,
     * this method will return null.
     *
     * @param where the location where the ShadowEntity is to be created
     * @return a new ShadowEntity instance or null if construction fails
     */
    public static ShadowEntity create(Location where) {
        // After any failure, later calls return null at once without trying the constructor again.
        if (constructionFailed) {
            return null;
        }

        if (shadowConstructor == null) {
            // While shadows are disabled, nothing is cached, so enabling them later still lets the
            // constructor be looked up.
            if (!ChatVersionFlags.isAtLeast117) {
                return null;
            }
            // The implementation is chosen for the running server version and must take a single
            // Location argument.
            shadowConstructor = ServiceLocator.findImplementationConstructor(ShadowEntity.class, true, new Class[]{Location.class});
            if (shadowConstructor == null) {
                constructionFailed = true;
                Log.warn("Failed to get shadow constructor.");
                return null;
            }
        }

        try {
            // The constructor is shared by all shadows; if one instantiation fails, all later
            // creation stops.
            return (ShadowEntity) shadowConstructor.newInstance(where);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            constructionFailed = true;
            Log.error("Error getting shadow constructor", e);
            return null;
        }
    }

    /**
     * Spawns the shadow entity for the provided list of viewers.
     *
     * @param viewers the list of viewers to whom the shadow entity will be spawned
     */
    public abstract void spawnFor(List viewers);

    /**
     * Despawns the shadow entity for all viewers in the provided list.
     *
     * @param viewers the list of viewers to whom the shadow despawn action will be applied
     */
    public abstract void despawnFor(List viewers);

    /**
     * Moves the entity to the specified coordinates and updates the viewers with the new position.
     *
     * @param x the new x-coordinate of the entity
     * @param y the new y-coordinate of the entity
     * @param z the new z-coordinate of the entity
     * @param viewers the list of viewers who should be notified of the entity's new position
     */
    public abstract void moveTo(double x, double y, double z, List viewers);

    /**
     * Sends a packet to the specified player.
     *
     * @param player the player to whom the packet will be sent
     * @param packetContainer the PacketContainer containing the data to be sent
     */
    public void sendPacket(Player player, PacketContainer packetContainer) {
        // The third argument is passed as false.
        ArrowUtil.sendPacket(player, packetContainer, false);
    }
}
