// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.PacketPlayOutMount (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

public class PacketPlayOutMount implements Packet {
    private final Entity vehicle;

    public PacketPlayOutMount(Entity vehicle) {
        this.vehicle = vehicle;
    }
}
