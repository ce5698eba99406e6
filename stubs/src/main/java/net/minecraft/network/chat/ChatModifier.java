// Stand-in for Minecraft's net.minecraft.network.chat.ChatModifier (Spigot names): only the members this plug-in calls.
package net.minecraft.network.chat;

public class ChatModifier {
    private final Integer color;
    private ChatModifier(Integer color) { this.color = color; }
    public static ChatModifier a = new ChatModifier(null);
    public ChatModifier a(int color) { return new ChatModifier(color); }
}
