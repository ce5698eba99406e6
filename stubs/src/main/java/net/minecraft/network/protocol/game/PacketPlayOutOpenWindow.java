// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutOpenWindow (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.Containers;

public class PacketPlayOutOpenWindow implements Packet<PacketListenerPlayOut> {
    public PacketPlayOutOpenWindow(int id, Containers<?> type, IChatBaseComponent title) {
    }
}
