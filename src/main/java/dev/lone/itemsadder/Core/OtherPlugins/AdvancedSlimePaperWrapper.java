package dev.lone.itemsadder.Core.OtherPlugins;

import java.io.File;

import org.bukkit.World;

/**
 * Advanced Slime Paper keeps its worlds in memory, so a slime world has no level.dat on disk.
 */
public class AdvancedSlimePaperWrapper {
    private static final boolean PRESENT = isPresent();

    private static boolean isPresent() {
        try {
            Class.forName("com.infernalsuite.aswm.api.AdvancedSlimePaperAPI");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isSlimeWorld(World world) {
        return PRESENT && !new File(world.getWorldFolder(), "level.dat").exists();
    }
}
