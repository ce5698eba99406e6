// Stand-in for Minecraft's net.minecraft.network.chat.contents.LiteralContents (Spigot names): only the members this plug-in calls.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public class LiteralContents implements ComponentContents {
    private final String text;
    /**
     * Gives the bare text, where Minecraft's toString wraps it as literal{...}.
     */
    @Override
    public String toString() { return text; }
    public LiteralContents(String text) { this.text = text; }

    public static class a implements ComponentContents {
        private final String text;
        @Override
        public String toString() { return text; }
        public a(String text) { this.text = text; }
    }
}
