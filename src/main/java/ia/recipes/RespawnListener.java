package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.Main;

/**
 * A respawn clears the client's entities, so the models around the player are sent again.
 */
class RespawnListener extends PacketAdapter
{
    RespawnListener()
    {
        super(Main.getInstance(), ListenerPriority.MONITOR, PacketType.Play.Server.RESPAWN);
    }

    @Override
    public void onPacketSending(PacketEvent event)
    {
        Scheduler.runSync(() -> Config.getInstance().refreshViewer(event.getPlayer()));
    }
}
