// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.PacketDataSerializer (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

import io.netty.buffer.ByteBuf;

public class PacketDataSerializer {
    private final ByteBuf buffer;

    public PacketDataSerializer(ByteBuf buffer) {
        this.buffer = buffer;
    }
}
