// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.PacketPlayOutOpenWindow (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class PacketPlayOutOpenWindow implements Packet {
    private final int windowId;
    private final Containers type;
    private final IChatBaseComponent title;

    public PacketPlayOutOpenWindow(int windowId, Containers type, IChatBaseComponent title) {
        this.windowId = windowId;
        this.type = type;
        this.title = title;
    }
}
