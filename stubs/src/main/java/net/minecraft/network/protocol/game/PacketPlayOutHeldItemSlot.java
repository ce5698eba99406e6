// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutHeldItemSlot (Spigot names): the selected hotbar slot.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class PacketPlayOutHeldItemSlot implements Packet<PacketListenerPlayOut> {
    private final int slot;

    public PacketPlayOutHeldItemSlot(int slot) {
        this.slot = slot;
    }
}
