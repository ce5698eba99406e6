// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayInUseEntity (Spigot names): a click on an entity; ProtocolLib reads its action types.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class PacketPlayInUseEntity implements Packet<PacketListenerPlayIn> {
    private final int entityId;
    private final EnumEntityUseAction action;

    public PacketPlayInUseEntity(int entityId, EnumEntityUseAction action) {
        this.entityId = entityId;
        this.action = action;
    }

    public interface EnumEntityUseAction {
        EnumEntityUseType a();
    }

    public enum EnumEntityUseType {
        INTERACT, ATTACK, INTERACT_AT
    }
}
