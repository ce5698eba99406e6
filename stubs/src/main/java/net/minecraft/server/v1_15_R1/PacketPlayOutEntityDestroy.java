// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.PacketPlayOutEntityDestroy (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class PacketPlayOutEntityDestroy implements Packet {
    private final int[] ids;

    public PacketPlayOutEntityDestroy(int... ids) {
        this.ids = ids;
    }
}
