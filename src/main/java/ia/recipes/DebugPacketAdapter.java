/*
 * ProtocolLib listener that increments its owner's moveCounter once for each received packet of
 * the registered types; sent packets are ignored.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.plugin.Plugin;

class DebugPacketAdapter extends PacketAdapter {
    final DebugBossBar owner;
    DebugPacketAdapter(DebugBossBar owner, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.owner = owner;
    }

    public void onPacketReceiving(PacketEvent event) {
        event.getPacket();
        this.owner.moveCounter.countPacket();
    }

    public void onPacketSending(PacketEvent event) {
    }

}
