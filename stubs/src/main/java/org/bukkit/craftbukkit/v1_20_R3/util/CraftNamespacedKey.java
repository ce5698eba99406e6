// Stand-in for CraftBukkit v1_20_R3's CraftNamespacedKey: NamespacedKey to Minecraft's key.
package org.bukkit.craftbukkit.v1_20_R3.util;

import net.minecraft.resources.MinecraftKey;

import org.bukkit.NamespacedKey;

public final class CraftNamespacedKey {
    private CraftNamespacedKey() {
    }

    public static MinecraftKey toMinecraft(NamespacedKey key) {
        return new MinecraftKey(key.toString());
    }
}
