/*
 * Runs the relay's hash handlers on outgoing disguised chat packets. It keys the shared
 * recent-packet cache by the hash of field 0. On a cache hit it copies field 0 from the cached
 * packet and skips the handlers.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;

import java.util.Objects;

class DisguisedChatInterceptor extends PacketAdapter {
    final ChatPacketRelay owner;

    DisguisedChatInterceptor(ChatPacketRelay owner, PacketAdapter.AdapterParameteters params) {
        super(params);
        this.owner = owner;
    }

    public void onPacketSending(PacketEvent event) {
        PacketContainer packet = event.getPacket();
        StructureModifier modifier = event.getPacket().getModifier();
        // Objects.hash with one value gives 31 plus that value's hash code, or 31 when the value
        // is null. For example, a field whose hashCode is 5 gives the key 36.
        int hash = Objects.hash(modifier.read(0) == null ? null : modifier.read(0).hashCode());
        PacketContainer cached = (PacketContainer) this.owner.recentPackets.getIfPresent(hash);
        if (cached != null) {
            // Only field 0 is copied from the cached packet, and the other fields of this packet
            // stay as they are.
            modifier.write(0, cached.getModifier().read(0));
            return;
        }
        for (PacketHandler handler : this.owner.hashListeners) {
            handler.call(event);
        }
        // The packet is stored after all handlers have run and expires 20 seconds later.
        this.owner.recentPackets.put(hash, packet);
    }
}
