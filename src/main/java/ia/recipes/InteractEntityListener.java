/*
 * Rewrites incoming entity-use packets: the clicked id is looked up as a model part, and when a
 * renderer with a real entity owns it, that entity's id replaces the clicked one.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.Main;

/**
 * A click on a model part (a client-only entity) is redirected to the model's real entity.
 */
class InteractEntityListener extends PacketAdapter
{
    InteractEntityListener()
    {
        // LOWEST priority runs this before other packet listeners, so they already see the
        // rewritten id.
        super(Main.getInstance(), ListenerPriority.LOWEST, PacketType.Play.Client.USE_ENTITY);
    }

    @Override
    public void onPacketReceiving(PacketEvent event)
    {
        ModeledEntity renderer = Config.getInstance().getRendererByPart(event.getPacket().getIntegers().read(0));
        if (renderer != null && renderer.getEntity2() != null)
            event.getPacket().getIntegers().write(0, renderer.getEntity2().getEntityId());
    }
}
