// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.PacketPlayOutSpawnEntity (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class PacketPlayOutSpawnEntity implements Packet {
    private final Entity entity;

    public PacketPlayOutSpawnEntity(Entity entity) {
        this.entity = entity;
    }
}
