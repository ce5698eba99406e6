// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.MinecraftServer (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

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
