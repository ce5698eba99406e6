// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutEntityTeleport (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.protocol.Packet;

public class PacketPlayOutEntityTeleport implements Packet<PacketListenerPlayOut> {
    public PacketPlayOutEntityTeleport(PacketDataSerializer data) {
    }
}
