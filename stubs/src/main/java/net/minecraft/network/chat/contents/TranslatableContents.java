// Stand-in for Minecraft's net.minecraft.network.chat.contents.TranslatableContents (Spigot names): only the members this plug-in calls.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private final String key;
    @Override
    public String toString() { return key; }
    public static Object[] b = new Object[0];
    public static Object[] a = new Object[0];
    public TranslatableContents(String key) { this.key = key; }
    public TranslatableContents(String key, String fallback, Object[] args) { this.key = key; }
}
