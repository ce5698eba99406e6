// Stand-in for Minecraft's net.minecraft.network.chat.FilterMask (Spigot names): only the members this plug-in calls.
package net.minecraft.network.chat;

public class FilterMask {
    public static FilterMask c = new FilterMask();
}
