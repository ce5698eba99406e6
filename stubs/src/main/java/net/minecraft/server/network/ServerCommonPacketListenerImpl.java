// Stand-in for Minecraft's net.minecraft.server.network.ServerCommonPacketListenerImpl (Spigot names): only the members this plug-in calls.
package net.minecraft.server.network;

import net.minecraft.network.NetworkManager;
import net.minecraft.network.protocol.Packet;

public class ServerCommonPacketListenerImpl {
    public NetworkManager h;
    public void b(Packet<?> packet) {
    }
    public boolean isDisconnected() {
        return false;
    }
}
