// Stand-in for Minecraft's net.minecraft.network.chat.SignedMessageBody (Spigot names): only the members this plug-in calls.
package net.minecraft.network.chat;

public class SignedMessageBody {
    private final String content;
    private SignedMessageBody(String content) { this.content = content; }
    public static SignedMessageBody a(String content) { return new SignedMessageBody(content); }
    public String c() { return content; }

    public static class a {
        private final String content;
        public a(String content) { this.content = content; }
        public String a() { return content; }
    }
}
