// Stand-in for Minecraft's net.minecraft.network.protocol.game.PacketPlayOutGameStateChange (Spigot names): only the members this plug-in calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class PacketPlayOutGameStateChange implements Packet<PacketListenerPlayOut> {
    public static a d = new a(3);

    public static class a {
        private final int id;
        public a(int id) { this.id = id; }
    }
}
