// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutMount (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class PacketPlayOutMount implements Packet<PacketListenerPlayOut> {
    public PacketPlayOutMount(Entity vehicle) {
    }
}
