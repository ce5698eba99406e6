// Stand-in for CraftBukkit v1_19_R2's CraftChatMessage: compile-only (the stand-in server runs v1_20_R3); only the members the plug-in calls.
package org.bukkit.craftbukkit.v1_19_R2.util;

import net.minecraft.network.chat.IChatBaseComponent;

public final class CraftChatMessage {

    private CraftChatMessage() {
    }

    public static IChatBaseComponent fromStringOrNull(String message) {
        return null;
    }
}
