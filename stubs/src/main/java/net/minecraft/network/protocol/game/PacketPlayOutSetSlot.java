// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutSetSlot (Spigot names): ProtocolLib reads its fields in this order.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public class PacketPlayOutSetSlot implements Packet<PacketListenerPlayOut> {
    private final int window;
    private final int state;
    private final int slot;
    private final ItemStack item;

    public PacketPlayOutSetSlot(int window, int state, int slot, ItemStack item) {
        this.window = window;
        this.state = state;
        this.slot = slot;
        this.item = item;
    }
}
