// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.PacketPlayOutOpenWindow (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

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
