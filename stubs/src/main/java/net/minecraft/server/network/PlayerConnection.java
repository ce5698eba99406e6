// Stand-in for Minecraft's net.minecraft.server.network.PlayerConnection (Spigot names): only the members this plug-in calls.
package net.minecraft.server.network;

import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.protocol.Packet;

public class PlayerConnection extends ServerCommonPacketListenerImpl implements ServerPlayerConnection {
    public void sendPacket(Packet<?> packet) {
    }
    public void a(Packet<?> packet) {
    }
    public void chat(String message, PlayerChatMessage original, boolean async) {
    }
}
