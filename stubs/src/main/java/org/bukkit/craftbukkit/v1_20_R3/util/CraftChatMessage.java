// Stand-in for CraftBukkit v1_20_R3's CraftChatMessage: legacy "§" text to a Minecraft chat component.
package org.bukkit.craftbukkit.v1_20_R3.util;

import net.minecraft.network.chat.IChatBaseComponent;

/** The component keeps the text without its colour and format codes (styles are not modelled). */
public final class CraftChatMessage {
    private CraftChatMessage() {
    }

    public static IChatBaseComponent fromStringOrNull(String message) {
        return fromStringOrNull(message, false);
    }

    /** Null for a null or empty message; without keepNewlines line breaks become spaces. */
    public static IChatBaseComponent fromStringOrNull(String message, boolean keepNewlines) {
        if (message == null || message.isEmpty()) {
            return null;
        }
        String plain = message.replaceAll("(?i)§[0-9a-fk-orx]", "");
        String text = keepNewlines ? plain : plain.replace('\n', ' ');
        return new IChatBaseComponent() {
            @Override
            public String getString() {
                return text;
            }

            @Override
            public String toString() {
                return text;
            }
        };
    }
}
