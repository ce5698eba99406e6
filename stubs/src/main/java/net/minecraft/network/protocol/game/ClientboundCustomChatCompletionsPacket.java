// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundCustomChatCompletionsPacket (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.game;

import java.util.List;
import net.minecraft.network.protocol.Packet;

public class ClientboundCustomChatCompletionsPacket implements Packet<PacketListenerPlayOut> {
    public ClientboundCustomChatCompletionsPacket(Action action, List<String> entries) {
    }

    public enum Action {
        a, b, c
    }
}
