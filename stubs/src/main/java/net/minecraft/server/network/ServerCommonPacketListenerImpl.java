// Stand-in for Minecraft's net.minecraft.server.network.ServerCommonPacketListenerImpl (Spigot names): only the members this plug-in calls.
package net.minecraft.server.network;

import net.minecraft.network.NetworkManager;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;

public class ServerCommonPacketListenerImpl {
    public NetworkManager h = new NetworkManager();
    /** The connected player's name, for the printed packets. */
    public String player;
    /** A resource pack push prints as "[pack NAME] url"; other packets have no client to reach. */
    public void b(Packet<?> packet) {
        if (packet instanceof ClientboundResourcePackPushPacket push) System.out.println("[pack " + player + "] " + push.url);
    }
    public boolean isDisconnected() {
        return false;
    }
}
