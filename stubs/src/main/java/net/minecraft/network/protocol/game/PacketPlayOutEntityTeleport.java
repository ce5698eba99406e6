// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutEntityTeleport (Spigot names): ProtocolLib reads its fields in this order.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.protocol.Packet;

public class PacketPlayOutEntityTeleport implements Packet<PacketListenerPlayOut> {
    private int id;
    private double x, y, z;
    private byte yaw, pitch;
    private boolean onGround;

    /** Reading the buffer needs a live server: the fields stay 0 until written. */
    public PacketPlayOutEntityTeleport(PacketDataSerializer data) {
    }
}
