// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.MinecraftServer (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

public class MinecraftServer {
    private static final MinecraftServer server = new MinecraftServer();
    private final CraftingManager craftingManager = new CraftingManager();

    public static MinecraftServer getServer() {
        return server;
    }

    public CraftingManager getCraftingManager() {
        return craftingManager;
    }
}
