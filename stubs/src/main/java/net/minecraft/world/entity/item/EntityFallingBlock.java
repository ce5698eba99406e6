// Stand-in for Minecraft's net.minecraft.world.entity.item.EntityFallingBlock (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity.item;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketListenerPlayOut;
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySize;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.World;
import net.minecraft.world.level.block.state.IBlockData;

public class EntityFallingBlock extends Entity {
    private static final EntityTypes<EntityFallingBlock> TYPE = new EntityTypes<>(new EntitySize(0.98F, 0.98F));
    private EntityFallingBlock(World world, double x, double y, double z, IBlockData block) {
        super(TYPE, x, y, z);
    }
    public Packet<PacketListenerPlayOut> getPacket() {
        return null;
    }
    public Packet<PacketListenerPlayOut> S() {
        return null;
    }
    public Packet<PacketListenerPlayOut> T() {
        return null;
    }
    public Packet<PacketListenerPlayOut> di() {
        return null;
    }
    /** The spawn packet of this block at its position. */
    public Packet<PacketListenerPlayOut> dj() {
        // Data is fixed at 0 and the constructor drops its block, where the real entity sends its
        // block state's id.
        return new PacketPlayOutSpawnEntity(aj(), cw(), dk().c, dk().d, dk().e, dE(), dC(), ai(), 0, null, 0.0D);
    }
}
