// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (Spigot names): only the members this plug-in calls.
package net.minecraft.server;

import net.minecraft.world.item.crafting.CraftingManager;

public class MinecraftServer {
    public static MinecraftServer getServer() {
        return null;
    }
    public CraftingManager getCraftingManager() {
        return null;
    }
    public CraftingManager aC() {
        return null;
    }
    public CraftingManager aD() {
        return null;
    }
    public CraftingManager aE() {
        return null;
    }
    public CraftingManager aG() {
        return null;
    }
}
