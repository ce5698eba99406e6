// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketListenerPlayIn (Spigot names): the listener type of serverbound play packets.
package net.minecraft.network.protocol.game;

public interface PacketListenerPlayIn {
}
