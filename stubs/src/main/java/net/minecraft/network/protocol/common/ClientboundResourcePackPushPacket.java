// Stand-in for Minecraft's net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketListenerPlayOut;

public class ClientboundResourcePackPushPacket implements Packet<PacketListenerPlayOut> {
}
