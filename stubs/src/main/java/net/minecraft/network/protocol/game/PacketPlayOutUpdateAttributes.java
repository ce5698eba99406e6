// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutUpdateAttributes (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.game;

import java.util.Collection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.ai.attributes.AttributeModifiable;

public class PacketPlayOutUpdateAttributes implements Packet<PacketListenerPlayOut> {
    public PacketPlayOutUpdateAttributes(int id, Collection<AttributeModifiable> attributes) {
    }
}
