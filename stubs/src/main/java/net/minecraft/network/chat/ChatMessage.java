// Stand-in for Minecraft's net.minecraft.network.chat.ChatMessage (Spigot names): only the members this plug-in calls.
package net.minecraft.network.chat;

public class ChatMessage extends IChatMutableComponent {
    public ChatMessage(String key) { super(new net.minecraft.network.chat.contents.TranslatableContents(key)); }
}
