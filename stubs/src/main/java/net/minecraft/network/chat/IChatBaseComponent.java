// Stand-in for Minecraft's net.minecraft.network.chat.IChatBaseComponent (Spigot names): only the members this plug-in calls.
package net.minecraft.network.chat;

public interface IChatBaseComponent {
    default String getString() {
        return null;
    }
}
