// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutMount (Spigot names): a vehicle id and its passengers' ids.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class PacketPlayOutMount implements Packet<PacketListenerPlayOut> {
    private final int vehicle;
    private final int[] passengers;

    /** The stand-in entities keep no passengers. */
    public PacketPlayOutMount(Entity vehicle) {
        this.vehicle = vehicle == null ? 0 : vehicle.getId();
        this.passengers = new int[0];
    }
}
