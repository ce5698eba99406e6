package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.plugin.Plugin;

/**
 * Reads the rider's input (STEER_VEHICLE: sideways, forward, jump, unmount) and hands it to the
 * player's vehicle session. Unmount leaves the vehicle on the next tick.
 */
class SteerVehicleAdapter extends PacketAdapter
{
    SteerVehicleAdapter(Plugin plugin, ListenerPriority priority, PacketType type)
    {
        super(plugin, priority, type);
    }

    @Override
    public void onPacketReceiving(PacketEvent event)
    {
        RiderSession session = (RiderSession) VehicleListener.riderVehicles.get(event.getPlayer());
        if (session == null)
            return;
        PacketContainer packet = event.getPacket();
        if (packet.getBooleans().read(1))
            VehicleListener.dismountRiderLater(event.getPlayer(), true);
        else
            session.steer(packet.getFloat().read(1), packet.getFloat().read(0), packet.getBooleans().read(0));
    }
}
