// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;

public class ClientboundSetActionBarTextPacket implements Packet<PacketListenerPlayOut> {
    private final IChatBaseComponent text;
    public ClientboundSetActionBarTextPacket(IChatBaseComponent text) { this.text = text; }
}
