// Stand-in for Minecraft's net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.common;

import java.util.UUID;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketListenerPlayOut;

public class ClientboundResourcePackPushPacket implements Packet<PacketListenerPlayOut> {
    public final String url;
    /**
     * Keeps only url; Minecraft's packet also keeps id, hash, required, prompt.
     */
    public ClientboundResourcePackPushPacket(UUID id, String url, String hash, boolean required, IChatBaseComponent prompt) {
        this.url = url;
    }
}
