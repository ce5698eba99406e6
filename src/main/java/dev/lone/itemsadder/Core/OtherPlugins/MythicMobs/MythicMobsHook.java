package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs;

import ia.recipes.Log;

/**
 * MythicMobs integration. Its API is not on this build's class path, so nothing is linked to it.
 */
public class MythicMobsHook {
    /** Called after every data load when MythicMobs is enabled. */
    public static void reload() {
        Log.warn("MythicMobs is installed, but this build has no MythicMobs integration");
    }
}
