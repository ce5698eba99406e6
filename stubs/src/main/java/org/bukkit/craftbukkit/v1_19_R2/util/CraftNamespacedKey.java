// Stand-in for CraftBukkit v1_19_R2's CraftNamespacedKey: compile-only (the stand-in server runs v1_20_R3); only the members the plug-in calls.
package org.bukkit.craftbukkit.v1_19_R2.util;

import net.minecraft.resources.MinecraftKey;
import org.bukkit.NamespacedKey;

public final class CraftNamespacedKey {

    private CraftNamespacedKey() {
    }

    public static MinecraftKey toMinecraft(NamespacedKey key) {
        return null;
    }
}
