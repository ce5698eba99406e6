// Stand-in for Minecraft's net.minecraft.network.syncher.DataWatcherSerializer (Spigot names): only the members this plug-in calls.
package net.minecraft.network.syncher;

public interface DataWatcherSerializer<T> {
}
