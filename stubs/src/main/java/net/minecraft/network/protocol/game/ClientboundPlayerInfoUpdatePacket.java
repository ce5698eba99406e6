// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket (Spigot names): ProtocolLib reads its action and entry types.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ClientboundPlayerInfoUpdatePacket implements Packet<PacketListenerPlayOut> {
    /**
     * Holds one action, where Minecraft's packet holds an EnumSet of them.
     */
    private final a action;
    private final List<Entry> entries;

    public ClientboundPlayerInfoUpdatePacket(a action, List<Entry> entries) {
        this.action = action;
        this.entries = entries;
    }

    public enum a {
        ADD_PLAYER, UPDATE_GAME_MODE, UPDATE_LISTED, UPDATE_LATENCY, UPDATE_DISPLAY_NAME
    }

    public record Entry(java.util.UUID profileId) {
    }
}
