// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.ChatMessage (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

public class ChatMessage implements IChatBaseComponent {
    private final String key;
    private final Object[] args;

    public ChatMessage(String key, Object... args) {
        this.key = key;
        this.args = args;
    }
}
