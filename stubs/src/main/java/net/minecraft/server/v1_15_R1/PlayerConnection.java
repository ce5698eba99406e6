// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.PlayerConnection (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

/** Sending needs a live client connection, so packets go nowhere here. */
public class PlayerConnection {
    public void sendPacket(Packet packet) {
    }
}
