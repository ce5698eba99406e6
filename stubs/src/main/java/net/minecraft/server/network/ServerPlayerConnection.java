// Stand-in for Minecraft's net.minecraft.server.network.ServerPlayerConnection (Spigot names): only the members this plug-in calls.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;

public interface ServerPlayerConnection {
    default void sendPacket(Packet<?> packet) {
    }
    default void a(Packet<?> packet) {
    }
}
