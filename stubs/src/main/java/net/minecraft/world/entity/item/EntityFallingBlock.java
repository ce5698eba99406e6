// Stand-in for Minecraft's net.minecraft.world.entity.item.EntityFallingBlock (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity.item;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketListenerPlayOut;
import net.minecraft.world.entity.Entity;

public class EntityFallingBlock extends Entity {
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
    public Packet<PacketListenerPlayOut> dj() {
        return null;
    }
}
