// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayInBlockDig (Spigot names): a player's dig action on a block.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPosition;
import net.minecraft.core.EnumDirection;
import net.minecraft.network.protocol.Packet;

public class PacketPlayInBlockDig implements Packet<PacketListenerPlayIn> {
    private final BlockPosition position;
    private final EnumDirection direction;
    private final EnumPlayerDigType action;
    private final int sequence;

    public PacketPlayInBlockDig(EnumPlayerDigType action, BlockPosition position, EnumDirection direction, int sequence) {
        this.action = action;
        this.position = position;
        this.direction = direction;
        this.sequence = sequence;
    }

    /** ProtocolLib converts these by name to its PlayerDigType. */
    public enum EnumPlayerDigType {
        START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK
    }
}
