// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundBundlePacket (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.game;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;

public class ClientboundBundlePacket implements Packet<PacketListenerPlayOut> {
    private final List<Packet<?>> packets;
    public ClientboundBundlePacket(Iterable<? extends Packet<?>> packets) { this.packets = new ArrayList<>(); packets.forEach(this.packets::add); }
    public Iterable<Packet<?>> a() { return packets; }
}
