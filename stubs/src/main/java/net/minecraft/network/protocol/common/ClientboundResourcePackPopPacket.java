// Stand-in for Minecraft's net.minecraft.network.protocol.common.ClientboundResourcePackPopPacket (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.common;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketListenerPlayOut;

public class ClientboundResourcePackPopPacket implements Packet<PacketListenerPlayOut> {
    public ClientboundResourcePackPopPacket(Optional<UUID> id) {
    }
}
