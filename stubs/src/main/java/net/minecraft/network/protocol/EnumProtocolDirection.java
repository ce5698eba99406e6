// Stand-in for Minecraft's net.minecraft.network.protocol.EnumProtocolDirection (Spigot names): the two packet directions.
package net.minecraft.network.protocol;

public enum EnumProtocolDirection {
    SERVERBOUND, CLIENTBOUND
}
