// Stand-in for Minecraft's net.minecraft.network.chat.ChatComponentText (Spigot names): only the members this plug-in calls.
package net.minecraft.network.chat;

public class ChatComponentText extends IChatMutableComponent {
    public ChatComponentText(String text) { super(new net.minecraft.network.chat.contents.LiteralContents(text)); }
}
