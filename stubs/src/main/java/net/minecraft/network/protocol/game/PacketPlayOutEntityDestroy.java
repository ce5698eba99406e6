// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class PacketPlayOutEntityDestroy implements Packet<PacketListenerPlayOut> {
    private final int[] ids;
    public PacketPlayOutEntityDestroy(int... ids) { this.ids = ids; }
}
