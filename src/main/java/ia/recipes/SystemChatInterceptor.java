/*
 * Runs the relay's chat listeners on outgoing system chat packets. Packets that ChatPacketCodec
 * marks to be ignored are skipped. A cached packet with the same hash is copied into this packet
 * in place of running the listeners.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

class SystemChatInterceptor extends PacketAdapter {
    final ChatPacketRelay owner;

    SystemChatInterceptor(ChatPacketRelay owner, PacketAdapter.AdapterParameteters params) {
        super(params);
        this.owner = owner;
    }

    public void onPacketSending(PacketEvent event) {
        PacketContainer packet = event.getPacket();
        // Ignored packets are neither handled nor cached.
        if (!ChatPacketCodec.shouldIgnore(packet)) {
            int hash = PacketHashes.systemChatHash(packet);
            PacketContainer cached = (PacketContainer) this.owner.recentPackets.getIfPresent(hash);
            if (cached != null) {
                // On a cache hit, applySystemChat copies the earlier result into this packet, and
                // the listeners do not run.
                PacketHashes.applySystemChat(cached, packet);
                return;
            }

            for (PacketHandler listener : this.owner.chatListeners) {
                listener.call(event);
            }

            // The packet is stored only after every listener has run, and the entry expires 20
            // seconds after it is written.
            this.owner.recentPackets.put(hash, packet);
        }
    }
}
