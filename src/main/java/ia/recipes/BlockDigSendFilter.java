/*
 * Rewrites outgoing sound packets. The backend reads the sound name from the raw packet, and if
 * the owner has a replacement registered under that name, the packet's sound holder is set to that
 * replacement before the packet goes out.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

class BlockDigSendFilter extends PacketAdapter {
    final CustomBlockSounds owner;

    BlockDigSendFilter(CustomBlockSounds owner, PacketAdapter.AdapterParameteters adapterParameteters)
    {
        super(adapterParameteters);
        this.owner = owner;
    }

    public void onPacketSending(PacketEvent packetEvent)
    {
        if (!packetEvent.isCancelled() && !packetEvent.isPlayerTemporary())
        {
            Object nmsPacket = packetEvent.getPacket().getHandle();
            String key = VisibilityManager.getBackend().soundNameOf(nmsPacket);
            if (this.owner.soundsByKey.containsKey(key))
            {
                if (key.endsWith(".step"))
                {
                    // Step sounds emitted by entity code are suppressed
                    StackTraceElement[] stackTrace = (new Throwable()).getStackTrace();
                    if (stackTrace.length > 12)
                    {
                        // Only frames 12 up to the seventh-from-last are scanned for a caller in
                        // the vanilla entity package. The fixed bounds skip the frames nearest
                        // this handler and the outermost ones, and stacks of 12 frames or fewer
                        // are never cancelled.
                        for (int i = 12; i < stackTrace.length - 6; i++)
                        {
                            if (stackTrace[i].getClassName().startsWith("net.minecraft.world.entity."))
                            {
                                packetEvent.setCancelled(true);
                                return;
                            }
                        }
                    }
                }

                VisibilityManager.getBackend().setHolderValue(nmsPacket, this.owner.soundsByKey.get(key));
            }
        }
    }
}
