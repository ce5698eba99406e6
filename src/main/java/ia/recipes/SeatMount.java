/*
 * Seats a living entity on a mount bone of a modeled entity. setPassenger disables the owner's
 * collision and mob awareness, teleports the passenger to the bone, spawns an invisible marker
 * ArmorStand carrying it, and sends a mount packet whose vehicle is the bone client entity's
 * armorStandId. syncStand and moveStand keep the stand and passenger following the bone. dismount
 * reverses the process: it restores the owner once the entity reports no mounts, drops the
 * passenger onto the ground below, and resets controllable to defaultControl.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketContainer;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.util.Vector;

public class SeatMount {
    public final BodyPart part;
    public LivingEntity passenger;
    public LivingEntity owner;
    public boolean defaultControl;
    private boolean controllable;
    public ArmorStand stand;
    private boolean locked;
    private MountPacket mountPacket;
    private float yaw;
    private float pitch;
    private Location lastLocation;

    public SeatMount(BodyPart part, boolean defaultControl) {
        this.part = part;
        // The owner is the modeled entity's underlying entity, fixed at construction.
        this.owner = part.entity.getEntity2();
        this.defaultControl = defaultControl;
        this.controllable = this.defaultControl;
    }

    public boolean hasPassenger() {
        return this.passenger != null;
    }

    public ModeledEntity getEntity() {
        return this.part.entity;
    }

    void seatPassenger() {
        Location mountPoint = this.part.getLocation();
        this.passenger.teleport(mountPoint);
        // The stand is spawned and the mount packet sent after the teleport, so the passenger is
        // already at the bone location.
        this.spawnStand();
        this.sendMountPacket();
    }

    public void setPassenger(LivingEntity livingEntity) {
        if (this.owner != null) {
            this.owner.setCollidable(false);
            if (this.owner instanceof Mob) {
                ((Mob)this.owner).setAware(false);
            }
        }

        this.passenger = livingEntity;
        this.seatPassenger();
    }

    public void removePassenger() {
        this.dismount(true);
    }

    public void dismount(boolean syncStand) {
        if (this.passenger == null) {
            return;
        }

        LivingEntity handoff = this.passenger;
        // passenger is cleared first, so this mount no longer reports a passenger while the owner
        // is checked.
        this.passenger = null;
        this.clearMountPacket();
        if (this.owner != null && this.part.entity.countMounts() == 0) {
            this.owner.setCollidable(true);
            if (this.owner instanceof Mob) {
                ((Mob)this.owner).setAware(true);
            }
        }

        if (this.stand != null) {
            if (syncStand) {
                // With syncStand, ejection is deferred through Scheduler.runSync; the passenger to
                // eject is kept in handoff because the field is already null.
                Scheduler.runSync(() -> {
                    this.ejectPassenger(handoff);
                });
            } else {
                this.ejectPassenger(handoff);
            }
        }

        this.controllable = this.defaultControl;
    }

    private void ejectPassenger(LivingEntity passenger) {
        // Traces from one block above the stand to five below to find ground for the passenger.
        Vector ejectPoint = BlockTraceUtil.rayTraceBlock(this.stand.getLocation().clone().add(0.0D, 1.0D, 0.0D), this.stand.getLocation().clone().add(0.0D, -5.0D, 0.0D));
        this.stand.eject();
        this.stand.remove();
        Config.getInstance().trackedEntities.remove(Integer.valueOf(this.stand.getEntityId()));
        if (ejectPoint != null) {
            Location currentLocation = passenger.getLocation();
            // The hit Y is truncated to an int and raised one block, so a hit at 64.7 places the
            // passenger at 65 with its current yaw and pitch; with no hit, the passenger stays
            // where it is.
            ejectPoint.setY((int)ejectPoint.getY() + 1);
            Location ejectLocation = ejectPoint.toLocation(passenger.getWorld());
            ejectLocation.setYaw(currentLocation.getYaw());
            ejectLocation.setPitch(currentLocation.getPitch());
            passenger.teleport(ejectLocation);
        }

    }

    public void spawnStand() {
        // The stand is configured inside the spawn callback, before it enters the world.
        this.stand = (ArmorStand) this.passenger.getWorld().spawn(this.part.clientEntity.getLocation(), ArmorStand.class, (armorStand) -> {
            armorStand.setVisible(false);
            armorStand.setMarker(true);
            armorStand.setCollidable(false);
            armorStand.setGravity(false);
            armorStand.setAI(false);
            armorStand.setRemoveWhenFarAway(true);
            armorStand.setCustomName("IA_mount");
            armorStand.setCustomNameVisible(false);
        });
        // The stand's id is recorded in Config.trackedEntities and removed again in
        // ejectPassenger.
        Config.getInstance().trackedEntities.add(this.stand.getEntityId());
        ItemFrameUtil.getInstance().register(this.stand);
        this.stand.addPassenger(this.passenger);
        this.sendSpawnPacket();
    }

    public void sendSpawnPacket() {
        if (this.stand != null) {
            PacketContainer cloneSpawn = ArrowUtil.createEntityPacket(this.stand.getEntityId());
            List viewers = this.getEntity().getViewers();

            for (int i = 0; i < viewers.size(); ++i) {
                Viewer viewer = (Viewer)viewers.get(i);
                ArrowUtil.sendPacket(viewer.player, cloneSpawn);
            }

        }
    }

    private void ensurePacket() {
        if (this.mountPacket == null) {
            this.mountPacket = new MountPacket();
            // The vehicle id is fixed on first use; later calls only change the passenger ids.
            this.mountPacket.setEntityId(this.part.clientEntity.armorStandId);
        }

    }

    public void sendMountPacket() {
        if (this.hasPassenger()) {
            this.ensurePacket();
            this.mountPacket.setEntityIds(new int[]{this.passenger.getEntityId()});
            List viewers = this.part.entity.getViewers();

            for (int i = 0; i < viewers.size(); ++i) {
                Viewer viewer = (Viewer)viewers.get(i);
                this.mountPacket.sendTo(viewer.player);
            }

        }
    }

    public void sendVisibleMountPacket() {
        if (this.hasPassenger()) {
            this.ensurePacket();
            this.mountPacket.setEntityIds(new int[]{this.passenger.getEntityId()});
            List viewers = this.part.entity.getViewers();

            for (int i = 0; i < viewers.size(); ++i) {
                Viewer viewer = (Viewer)viewers.get(i);
                // Same as sendMountPacket, but skips viewers whose canSee returns false.
                if (viewer.canSee()) {
                    this.mountPacket.sendTo(viewer.player);
                }
            }

        }
    }

    void clearMountPacket() {
        this.ensurePacket();
        // An empty passenger array sent to all viewers clears the mount on their side.
        this.mountPacket.setEntityIds(new int[0]);
        List viewers = this.part.entity.getViewers();

        for (int i = 0; i < viewers.size(); ++i) {
            Viewer viewer = (Viewer)viewers.get(i);
            this.mountPacket.sendTo(viewer.player);
        }

    }

    /**
     * Copies the entity's last yaw and pitch onto the stand and the bone's client entity, and
     * records the bone location that moveStand uses.
     */
    public void syncStand() {
        if (this.stand != null) {
            this.yaw = part.entity.getLastLocation().getYaw();
            this.pitch = part.entity.getLastLocation().getPitch();
            this.lastLocation = this.part.clientEntity.getLocation();
            ItemFrameUtil.getInstance().teleportEntity(stand, this.lastLocation.getX(), this.lastLocation.getY(), this.lastLocation.getZ(), this.yaw, this.pitch, false);
            this.part.clientEntity.setYaw(this.yaw);
        }
    }

    public void moveStand() {
        if (this.lastLocation != null) {
            // Places the passenger 1.213 above the location recorded by syncStand; before the
            // first syncStand, nothing moves.
            ItemFrameUtil.getInstance().moveEntity(passenger, this.lastLocation.getX(), this.lastLocation.getY() + 1.213, this.lastLocation.getZ());
        }
    }

    public void setLocked(Boolean state) {
        this.locked = state;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean canControl() {
        return this.controllable;
    }

    public void setCanControl(boolean flag) {
        this.controllable = flag;
    }
}
