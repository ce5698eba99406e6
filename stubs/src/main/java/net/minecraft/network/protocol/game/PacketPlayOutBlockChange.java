// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutBlockChange (Spigot names): a block position and its new state.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPosition;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.state.IBlockData;

public class PacketPlayOutBlockChange implements Packet<PacketListenerPlayOut> {
    private final BlockPosition position;
    private final IBlockData state;

    public PacketPlayOutBlockChange(BlockPosition position, IBlockData state) {
        this.position = position;
        this.state = state;
    }
}
