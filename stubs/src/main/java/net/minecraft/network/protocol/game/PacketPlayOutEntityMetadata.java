// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.game;

import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.DataWatcher;

public class PacketPlayOutEntityMetadata implements Packet<PacketListenerPlayOut> {
    public PacketPlayOutEntityMetadata(int id, DataWatcher watcher, boolean all) {
    }
    public PacketPlayOutEntityMetadata(int id, List<DataWatcher.b<?>> values) {
    }
}
