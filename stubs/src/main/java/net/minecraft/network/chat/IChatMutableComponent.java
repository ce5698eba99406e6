// Stand-in for Minecraft's net.minecraft.network.chat.IChatMutableComponent (Spigot names): only the members this plug-in calls.
package net.minecraft.network.chat;

public class IChatMutableComponent implements IChatBaseComponent {
    private final ComponentContents contents;
    private ChatModifier style;
    public IChatMutableComponent(ComponentContents contents) { this.contents = contents; }
    public static IChatMutableComponent a(ComponentContents contents) { return new IChatMutableComponent(contents); }
    public IChatMutableComponent c(ChatModifier style) { this.style = style; return this; }
    /**
     * Gives a translatable's bare key, where Minecraft's getString resolves the translation.
     */
    public String getString() { return String.valueOf(contents); }
}
