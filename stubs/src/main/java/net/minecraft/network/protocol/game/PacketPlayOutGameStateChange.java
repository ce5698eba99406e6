// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutGameStateChange (Spigot names): a game event and its value.
package net.minecraft.network.protocol.game;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.protocol.Packet;

public class PacketPlayOutGameStateChange implements Packet<PacketListenerPlayOut> {
    public static a d = new a(3);
    private final a event;
    private final float value;

    public PacketPlayOutGameStateChange(a event, float value) {
        this.event = event;
        this.value = value;
    }

    /** A game event type; ProtocolLib finds a type by its id in the map. */
    public static class a {
        private static final Map<Integer, a> TYPES = new HashMap<>();
        private final int id;

        public a(int id) {
            this.id = id;
            TYPES.put(id, this);
        }
    }
}
