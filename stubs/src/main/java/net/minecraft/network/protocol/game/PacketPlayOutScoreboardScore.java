// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutScoreboardScore (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class PacketPlayOutScoreboardScore implements Packet<PacketListenerPlayOut> {
}
