// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.PlayerConnection (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

/** Sending needs a live client connection, so packets go nowhere here. */
public class PlayerConnection {
    public void sendPacket(Packet packet) {
    }
}
