// Stand-in for Minecraft's net.minecraft.network.PacketDataSerializer (Spigot names): only the members this plug-in calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/**
 * Wraps a ByteBuf rather than extending ByteBuf like Minecraft's, so it is no ByteBuf itself.
 */
public class PacketDataSerializer {
    private final ByteBuf buf;
    private void writeVarInt(int value) {
    while ((value & ~0x7F) != 0) {
    buf.writeByte((value & 0x7F) | 0x80);
    value >>>= 7;
    }
    buf.writeByte(value);
    }
    public PacketDataSerializer(ByteBuf buf) { this.buf = buf; }
    public PacketDataSerializer d(int value) { writeVarInt(value); return this; }
    public PacketDataSerializer c(int value) { writeVarInt(value); return this; }
    public PacketDataSerializer a(double value) { buf.writeDouble(value); return this; }
    public PacketDataSerializer a(boolean value) { buf.writeBoolean(value); return this; }
    public PacketDataSerializer k(int value) { buf.writeByte(value); return this; }
    public ByteBuf writeBoolean(boolean value) { return buf.writeBoolean(value); }
    public ByteBuf writeByte(int value) { return buf.writeByte(value); }
    public ByteBuf writeDouble(double value) { return buf.writeDouble(value); }
}
