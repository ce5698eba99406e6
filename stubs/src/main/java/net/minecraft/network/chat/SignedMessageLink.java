// Stand-in for Minecraft's net.minecraft.network.chat.SignedMessageLink (Spigot names): only the members this plug-in calls.
package net.minecraft.network.chat;

import java.util.UUID;

public class SignedMessageLink {
    private final UUID sender;
    private SignedMessageLink(UUID sender) { this.sender = sender; }
    public static SignedMessageLink a(UUID sender) { return new SignedMessageLink(sender); }
}
