// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.PacketPlayOutEntityDestroy (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

public class PacketPlayOutEntityDestroy implements Packet {
    private final int[] ids;

    public PacketPlayOutEntityDestroy(int... ids) {
        this.ids = ids;
    }
}
