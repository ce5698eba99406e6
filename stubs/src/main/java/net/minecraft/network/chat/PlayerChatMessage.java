// Stand-in for Minecraft's net.minecraft.network.chat.PlayerChatMessage (Spigot names): only the members this plug-in calls.
package net.minecraft.network.chat;

import java.util.Optional;

public class PlayerChatMessage {
    private final SignedMessageLink link;
    private final SignedMessageBody body;
    private final IChatBaseComponent unsignedContent;
    /**
     * Drops the signature and filter mask, which Minecraft's record keeps.
     */
    public PlayerChatMessage(SignedMessageLink link, MessageSignature signature, SignedMessageBody body, IChatBaseComponent unsignedContent, FilterMask filterMask) { this.link = link; this.body = body; this.unsignedContent = unsignedContent; }
    public PlayerChatMessage a(IChatBaseComponent content) { return new PlayerChatMessage(link, null, body, content, FilterMask.c); }
    public Optional<IChatBaseComponent> l() { return Optional.ofNullable(unsignedContent); }
    public SignedMessageBody b() { return body; }
}
