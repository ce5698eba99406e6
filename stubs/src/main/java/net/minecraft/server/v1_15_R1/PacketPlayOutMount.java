// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.PacketPlayOutMount (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class PacketPlayOutMount implements Packet {
    private final Entity vehicle;

    public PacketPlayOutMount(Entity vehicle) {
        this.vehicle = vehicle;
    }
}
