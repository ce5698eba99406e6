// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.PacketPlayOutEntityMetadata (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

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
