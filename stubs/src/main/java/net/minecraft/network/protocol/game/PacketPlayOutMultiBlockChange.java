// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutMultiBlockChange (Spigot names): a chunk section, block indexes in it and their new states.
package net.minecraft.network.protocol.game;

import net.minecraft.core.SectionPosition;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.state.IBlockData;

public class PacketPlayOutMultiBlockChange implements Packet<PacketListenerPlayOut> {
    private final SectionPosition section;
    private final short[] positions;
    private final IBlockData[] states;

    public PacketPlayOutMultiBlockChange(SectionPosition section, short[] positions, IBlockData[] states) {
        this.section = section;
        this.positions = positions;
        this.states = states;
    }
}
