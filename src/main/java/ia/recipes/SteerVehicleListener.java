package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.Main;

/**
 * A rider seated on a model who presses unmount (STEER_VEHICLE) leaves the seat on the next tick.
 */
class SteerVehicleListener extends PacketAdapter
{
    SteerVehicleListener()
    {
        super(Main.getInstance(), ListenerPriority.NORMAL, PacketType.Play.Client.STEER_VEHICLE);
    }

    @Override
    public void onPacketReceiving(PacketEvent event)
    {
        if (event.getPacket().getBooleans().read(1) && Config.getInstance().isPassenger(event.getPlayer()))
            Scheduler.runSync(() -> Config.getInstance().removePassenger(event.getPlayer()));
    }
}
