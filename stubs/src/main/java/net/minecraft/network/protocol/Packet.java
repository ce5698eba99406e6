// Stand-in for Minecraft's net.minecraft.network.protocol.Packet (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
