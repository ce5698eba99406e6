package dev.lone.itemsadder.Core.OtherPlugins.viaversion;

import ia.recipes.ChatVersionFlags;

import org.bukkit.entity.Player;

/**
 * Client protocol checks. Without ViaVersion every client speaks the server's protocol.
 */
public class Protocol {
    /** True if the player's client is 1.16 or newer. */
    public static boolean is_1_16(Player player) {
        return ChatVersionFlags.isAtLeast116;
    }
}
