// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutAbilities (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.player.PlayerAbilities;

public class PacketPlayOutAbilities implements Packet<PacketListenerPlayOut> {
    public PacketPlayOutAbilities(PlayerAbilities abilities) {
    }
}
