package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.Main;

/**
 * The server's MOUNT packets for seat stands are dropped: viewers see the rider mounted on the
 * model part instead (SeatMount sends those).
 */
class MountSendListener extends PacketAdapter
{
    MountSendListener()
    {
        super(Main.getInstance(), ListenerPriority.NORMAL, PacketType.Play.Server.MOUNT);
    }

    @Override
    public void onPacketSending(PacketEvent event)
    {
        if (Config.getInstance().trackedEntities.contains(event.getPacket().getIntegers().read(0)))
            event.setCancelled(true);
    }
}
