// Stand-in for Minecraft's net.minecraft.network.chat.ComponentContents (Spigot names): only the members this plug-in calls.
package net.minecraft.network.chat;

public interface ComponentContents {
}
