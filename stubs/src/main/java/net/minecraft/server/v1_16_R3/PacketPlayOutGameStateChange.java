// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.PacketPlayOutGameStateChange (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

public class PacketPlayOutGameStateChange implements Packet {
    /** The game state change that sets the game mode. */
    public static final a d = new a(3);

    /** A kind of game state change. */
    public static class a {
        private final int id;

        public a(int id) {
            this.id = id;
        }
    }
}
