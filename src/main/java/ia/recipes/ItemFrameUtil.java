package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;

/**
 * Client-side entity helpers: fake item frames, destroy packets, hiding a player's body.
 */
public class ItemFrameUtil {
    private static final ItemFrameUtil instance = new ItemFrameUtil();

    /** Ids of the fake entities count down from the top, away from the server's own ids. */
    private int nextId = Integer.MAX_VALUE;

    public static ItemFrameUtil getInstance() {
        return instance;
    }

    /** Whether a model can be rendered on the entity. */
    public boolean isValidEntity(Entity entity) {
        return entity instanceof LivingEntity;
    }

    /** Removes the entities from the player's client. */
    public void destroyEntities(Player player, int[] ids) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.ENTITY_DESTROY);
        if (Version.isAtLeast(Version.v1_17_R1)) {
            packet.getIntLists().write(0, IntStream.of(ids).boxed().collect(Collectors.toList()));
        } else {
            packet.getIntegerArrays().write(0, ids);
        }
        ArrowUtil.sendPacket(player, packet);
    }

    /** Shows an item frame at the location to the players near it, and returns its id. */
    public int spawnFrame(Location location) {
        int id = nextId--;
        PacketContainer packet = ArrowUtil.createEntityPacket(id);
        packet.getUUIDs().write(0, UUID.randomUUID());
        packet.getEntityTypeModifier().write(0, EntityType.ITEM_FRAME);
        packet.getDoubles().write(0, location.getX()).write(1, location.getY()).write(2, location.getZ());
        for (Player player : BlockUtil.getNearbyPlayers(location)) {
            ArrowUtil.sendPacket(player, packet);
        }
        return id;
    }

    /** Hides the player's body while a model stands in for it. */
    public void setEnabled(Player player, boolean enabled) {
        player.setInvisible(enabled);
    }

    /** Bukkit keeps one yaw per entity, the body's. */
    public float getBodyYaw(Entity entity) {
        return entity.getLocation().getYaw();
    }

    /** Where the entity looks. */
    public float getHeadYaw(LivingEntity entity) {
        return entity.getEyeLocation().getYaw();
    }

    /** Turns the entity, head included, keeping its pitch. */
    public void setHeadYaw(Entity entity, float yaw) {
        entity.setRotation(yaw, entity.getLocation().getPitch());
    }

    /** A persistent mob stays when no player is near. */
    public void setupMob(Mob mob, boolean persistent) {
        mob.setRemoveWhenFarAway(!persistent);
    }

    /** Fits the hitbox to the model; through the Bukkit API only a slime can be resized, 0.52 blocks a size. */
    public void setSize(LivingEntity entity, float width, float height) {
        if (entity instanceof Slime) {
            SlimeSizeHandler.setSize(entity, Math.max(1, Math.round(width / 0.52F)));
        }
    }

    public static boolean hasEffect(LivingEntity entity) {
        return !entity.getActivePotionEffects().isEmpty();
    }

    /** A helper entity of a model is not saved with the chunk. */
    public void register(Entity entity) {
        entity.setPersistent(false);
    }

    public void teleportEntity(Entity entity, double x, double y, double z, float yaw, float pitch, boolean onGround) {
        entity.teleport(new Location(entity.getWorld(), x, y, z, yaw, pitch));
    }

    /** Moves the entity keeping its facing. */
    public void moveEntity(Entity entity, double x, double y, double z) {
        teleportEntity(entity, x, y, z, entity.getLocation().getYaw(), entity.getLocation().getPitch(), false);
    }

    /** A fixed vehicle stand can't be broken while ridden. */
    public static void setFixed(ArmorStand stand, boolean fixed) {
        stand.setInvulnerable(fixed);
    }

    /** A locked entity can't be pushed by others. */
    public static void setLocked(LivingEntity entity, boolean locked) {
        entity.setCollidable(!locked);
    }

    public static ItemFrameUtil getPassengerManager() {
        return instance;
    }

    /** Seats the passenger on the vehicle. */
    public void mount(Entity passenger, Entity vehicle) {
        vehicle.addPassenger(passenger);
    }
}
