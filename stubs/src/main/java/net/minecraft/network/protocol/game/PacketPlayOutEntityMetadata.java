// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata (Spigot names): an entity id and its changed data values.
package net.minecraft.network.protocol.game;

import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.DataWatcher;

public class PacketPlayOutEntityMetadata implements Packet<PacketListenerPlayOut> {
    private final int id;
    private final List<DataWatcher.b<?>> values;

    public PacketPlayOutEntityMetadata(int id, DataWatcher watcher, boolean all) {
        this(id, List.of());
    }

    public PacketPlayOutEntityMetadata(int id, List<DataWatcher.b<?>> values) {
        this.id = id;
        this.values = values;
    }
}
