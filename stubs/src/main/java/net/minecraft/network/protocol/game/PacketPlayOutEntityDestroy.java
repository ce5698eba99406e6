// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.game;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;
import net.minecraft.network.protocol.Packet;

public class PacketPlayOutEntityDestroy implements Packet<PacketListenerPlayOut> {
    private final IntList ids;
    public PacketPlayOutEntityDestroy(int... ids) { this.ids = new IntArrayList(ids); }
}
