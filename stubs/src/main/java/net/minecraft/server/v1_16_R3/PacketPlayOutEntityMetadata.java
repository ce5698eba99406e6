// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.PacketPlayOutEntityMetadata (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

public class PacketPlayOutEntityMetadata implements Packet {
    private final int entityId;
    private final DataWatcher dataWatcher;
    private final boolean all;

    public PacketPlayOutEntityMetadata(int entityId, DataWatcher dataWatcher, boolean all) {
        this.entityId = entityId;
        this.dataWatcher = dataWatcher;
        this.all = all;
    }
}
