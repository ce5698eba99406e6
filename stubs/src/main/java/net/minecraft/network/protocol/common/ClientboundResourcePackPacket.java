// Stand-in for Minecraft's net.minecraft.network.protocol.common.ClientboundResourcePackPacket (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.common;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketListenerPlayOut;

public class ClientboundResourcePackPacket implements Packet<PacketListenerPlayOut> {
    public ClientboundResourcePackPacket(String url, String hash, boolean required, IChatBaseComponent prompt) {
    }
}
