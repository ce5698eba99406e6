// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.PacketDataSerializer (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

import io.netty.buffer.ByteBuf;

public class PacketDataSerializer {
    private final ByteBuf buffer;

    public PacketDataSerializer(ByteBuf buffer) {
        this.buffer = buffer;
    }
}
