// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketListenerPlayOut (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.game;

public interface PacketListenerPlayOut {
}
