package ia.recipes;

import dev.lone.itemsadder.Main;

import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

/**
 * A player riding a vehicle: moves the stand each tick by the last steering input and burns one
 * fuel for every second of movement.
 */
public class RiderSession
{
    final ArmorStandChecks checks;
    final ArmorStand stand;
    /** What the player sits on: the stand, or the slime on it. */
    final Entity vehicle;
    /** The vehicle item worn by the stand, holding the "Fuel" tag. */
    final NItem item;
    private BukkitTask task;
    private int movingTicks;
    volatile float forward, sideways;
    volatile boolean jump;

    /** The mount time is not kept: fuel burns by movement only. */
    public RiderSession(ArmorStandChecks checks, ArmorStand stand, Entity vehicle, NItem item, long mountTime)
    {
        this.checks = checks;
        this.stand = stand;
        this.vehicle = vehicle;
        this.item = item;
    }

    public void start()
    {
        task = Scheduler.runTimer(t -> tick(), 1L, 1L);
    }

    public void stop()
    {
        if (task != null)
            task.cancel();
    }

    /** Called from the steering packet, off the main thread. */
    void steer(float forward, float sideways, boolean jump)
    {
        this.forward = forward;
        this.sideways = sideways;
        this.jump = jump;
    }

    private void tick()
    {
        if (vehicle.getPassengers().isEmpty() || (forward == 0 && sideways == 0 && !jump))
            return;
        Entity rider = vehicle.getPassengers().get(0);
        if (checks.getMaxFuel() != -1)
        {
            int fuel = item.getInt("Fuel");
            if (fuel <= 0)
                return;
            if (++movingTicks % 20 == 0)
            {
                item.setInt("Fuel", --fuel);
                item.save();
                stand.setHelmet(item.getItem());
                VehicleBossBar bar = (VehicleBossBar) VehicleListener.vehicleBossBars.get(rider);
                if (bar != null && rider instanceof Player)
                {
                    bar.beginEdit();
                    bar.setTitle(Main.lang.get("fuel-indicator").replace("{value}", fuel + "").replace("{max}", checks.getMaxFuel() + ""));
                    bar.endEdit();
                }
            }
        }
        // Forward follows the rider's look, sideways is to its left.
        double yaw = Math.toRadians(rider.getLocation().getYaw());
        Vector look = new Vector(-Math.sin(yaw), 0, Math.cos(yaw));
        Vector left = new Vector(look.getZ(), 0, -look.getX());
        Vector velocity = look.multiply(forward).add(left.multiply(sideways)).multiply(checks.getSpeed());
        velocity.setY(jump && stand.isOnGround() ? 0.5 : stand.getVelocity().getY());
        stand.setRotation(rider.getLocation().getYaw(), 0);
        stand.setVelocity(velocity);
    }
}
