/*
 * Seats players on invisible armor stands that carry a tag in their persistent data. For each
 * player it tracks the stand and the entity they sat on. seatPlayerAt puts a stand at a block or
 * entity unless another player is within half a block. spawnSeat puts one at a given location, and
 * removeSeat and removeSeatOf remove it. getInstance creates one shared instance on first use, and
 * its join handler tracks again any player who logs in already riding a tagged stand.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.EulerAngle;

public class SeatManager implements Unregisterable
{
    private static SeatManager instance;

    /**
     * A byte marker set on every stand spawned here, which onPlayerJoin uses to tell seats from
     * other armor stands.
     */
    public static final NamespacedKey seatKey = new NamespacedKey("itemsadder", "sit_manager_seat");

    // player, seat
    private final WeakHashMap<LivingEntity, ArmorStand> seatByPlayer = new WeakHashMap<>();
    // player, entity sat on
    private final WeakHashMap<LivingEntity, Entity> vehicleByPlayer = new WeakHashMap<>();

    /**
     * Stores itself as the shared instance and registers with the plugin, which the join handler
     * below needs in order to receive events.
     */
    SeatManager()
    {
        instance = this;
        EventUtils.registerOnce(this, Main.getInstance());
    }

    @EventHandler
    private void onPlayerJoin(PlayerJoinEvent event)
    {
        Player player = event.getPlayer();
        if(!player.isInsideVehicle())
            return;

        Entity vehicle = player.getVehicle();
        if(!(vehicle instanceof ArmorStand))
            return;

        PersistentDataContainer dataContainer = vehicle.getPersistentDataContainer();
        // Only seatByPlayer is restored here, so removeSeatOf cannot find this player until they
        // are seated again.
        if(dataContainer.has(seatKey, PersistentDataType.BYTE))
        {
            // player joined while already sitting on a seat, track it again
            seatByPlayer.put(player, (ArmorStand) vehicle);
        }
    }

    public static SeatManager getInstance()
    {
        if(instance == null)
            instance = new SeatManager();
        return instance;
    }

    public boolean seatPlayer(Player player, Entity cartEntity, Block block, double y, boolean gravity, boolean small, boolean simple, boolean flip)
    {
        // A small stand sits half as deep: with y = 0 it spawns 0.9875 below the target instead of
        // 1.975.
        double yOffset = small ? -0.9875 : -1.975;
        return seatPlayerAt(player, cartEntity, block, y, yOffset, gravity, small, simple, flip);
    }

    public boolean seatPlayerAt(Player player, Entity cartEntity, Block block, double y, double yOffset, boolean gravity, boolean small, boolean simple, boolean flip)
    {
        Location target = null;
        // A block seat is centred on the block, e.g. (10, 64, 20) gives (10.5, 64, 20.5).
        // Otherwise the entity location is cloned, so later edits leave the entity alone.
        if(block != null)
        {
            target = block.getLocation();
            target.add(.5, 0, .5);
        }
        else
            target = cartEntity.getLocation().clone();

        // For item frames the yaw comes from the frame rotation: the opposite face without flip,
        // the frame's own face with flip. Pitch is set to level.
        if(EntityTypeUtil.isItemFrame(cartEntity.getType()))
        {
            target.setPitch(0);
            BlockFace originalFacing = LocationUtil.rotationToFace(((ItemFrame)cartEntity).getRotation());
            final BlockFace face = flip ? originalFacing : originalFacing.getOppositeFace();
            target.setYaw(LocationUtil.faceToYaw(face));
        }
        else
        {
            if(flip)
                target.setYaw(cartEntity.getLocation().getYaw() + 180);
        }

        // Another player within half a block means the spot is taken, so false is returned before
        // any teleport or spawn.
        Collection<?> nearbyPlayers = LocationUtil.getNearbyEntities(target, .5, EntityType.PLAYER);
        if(nearbyPlayers.size() > 0)
            return false;

        // The teleport uses the target before it is moved down, because the add on the next line
        // changes target itself. For example, a small seat with y = 0.5 spawns at 64 + (-0.9875 +
        // 0.5) = 63.5125.
        player.teleport(target);

        ArmorStand mount = target.getWorld().spawn(target.add(0, yOffset + y, 0), ArmorStand.class, armorStand -> {
            armorStand.setVisible(false);
            armorStand.setGravity(gravity);
            armorStand.setSmall(small);
            armorStand.setCollidable(simple);
            armorStand.setAI(true);
            armorStand.setBasePlate(false);
            armorStand.setCanPickupItems(false);
            armorStand.setRemoveWhenFarAway(false);
            armorStand.setInvulnerable(false);
            armorStand.setSilent(true);
            armorStand.getPersistentDataContainer().set(seatKey, PersistentDataType.BYTE, (byte)1);
            armorStand.setBodyPose(new EulerAngle(0,30, 0));
        });

        // A player who already has a tracked stand keeps that entry, while vehicleByPlayer always
        // takes the newest entity.
        if(!seatByPlayer.containsKey(player))
            seatByPlayer.put(player, mount);
        vehicleByPlayer.put(player, cartEntity);
        mount.setPassenger(player);
        return true;
    }

    /**
     * There is no occupancy check here and no vehicle is recorded, so removeSeatOf cannot find
     * seats made here. The clone leaves the caller's Location unshifted.
     */
    public ArmorStand spawnSeat(LivingEntity player, Location block, double y, boolean flip)
    {
        Location target = block.clone();
        player.teleport(target);
        ArmorStand mount = target.getWorld().spawn(target.add(0, y, 0), ArmorStand.class, armorStand -> {
            armorStand.setVisible(false);
            armorStand.setGravity(false);
            armorStand.setAI(true);
            armorStand.setCollidable(false);
            armorStand.setCanPickupItems(false);
            armorStand.setRemoveWhenFarAway(false);
            armorStand.setInvulnerable(false);
            armorStand.setSilent(true);
            armorStand.getPersistentDataContainer().set(seatKey, PersistentDataType.BYTE, (byte)1);
        });

        if(!seatByPlayer.containsKey(player))
            seatByPlayer.put(player, mount);
        mount.setPassenger(player);
        return mount;
    }

    public void removeSeat(Player player)
    {
        // Removes the stand entity first, then both map entries. For an untracked player only the
        // map removals run, and they change nothing.
        if(seatByPlayer.containsKey(player))
            seatByPlayer.get(player).remove();
        vehicleByPlayer.remove(player);
        seatByPlayer.remove(player);
    }

    public void removeSeatOf(Entity sitEntity)
    {
        final Set<Map.Entry<LivingEntity, Entity>> entrySet = vehicleByPlayer.entrySet();
        for (Map.Entry<LivingEntity, Entity> entry : entrySet)
        {
            if(entry.getValue().getUniqueId().equals(sitEntity.getUniqueId()))
            {
                removeSeat((Player)entry.getKey());
                // The early return is needed because removeSeat changes vehicleByPlayer, and going
                // on with this entry-set iteration would throw ConcurrentModificationException.
                return;
            }
        }
    }

    public boolean isSeated(Player player)
    {
        return seatByPlayer.containsKey(player);
    }
}
