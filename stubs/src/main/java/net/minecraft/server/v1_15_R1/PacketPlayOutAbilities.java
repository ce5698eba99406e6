// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.PacketPlayOutAbilities (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class PacketPlayOutAbilities implements Packet {
    private final PlayerAbilities abilities;

    public PacketPlayOutAbilities(PlayerAbilities abilities) {
        this.abilities = abilities;
    }
}
