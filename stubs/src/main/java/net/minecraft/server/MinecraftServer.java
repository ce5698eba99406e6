// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (Spigot names): the running server's recipe manager.
package net.minecraft.server;

import net.minecraft.world.item.crafting.CraftingManager;

/**
 * Here the server exists unstarted; every getter returns one shared recipe manager.
 */
public class MinecraftServer {
    private static final MinecraftServer SERVER = new MinecraftServer();
    private final CraftingManager craftingManager = new CraftingManager();

    public static MinecraftServer getServer() {
        return SERVER;
    }
    public CraftingManager getCraftingManager() {
        return craftingManager;
    }
    public CraftingManager aC() {
        return craftingManager;
    }
    public CraftingManager aD() {
        return craftingManager;
    }
    public CraftingManager aE() {
        return craftingManager;
    }
    public CraftingManager aG() {
        return craftingManager;
    }
}
